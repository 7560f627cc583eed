/*
 * Exercises SleepTimeChecker.enforceSleepMode by faking the local time of day through the default
 * time zone and the idle time through BaseApp.lastTouchTime. It then checks which activities start
 * or finish and whether a process restart is queued on the main looper. Before resets the
 * checker's last-check time, the call flags and the activity stack. After restores the zone and
 * destroys any activities a test opened.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import app.stack.ActivityStack;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.BlackScreenActivity;
import com.alvatro.ctk.activity.MainActivity;
import com.alvatro.ctk.activity.RingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SleepTimeCheckerTest {
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void reset() {
        // This static state is shared across tests, and zeroing it keeps one test's run from
        // affecting the next.
        SleepTimeChecker.lastCheckTime = 0;
        BaseApp.callInProgress = false;
        BaseApp.ringTimedOut = false;
        ActivityStack.getInstance().activities.clear();
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        for (ActivityController<?> c : opened) c.destroy();
    }

    /** Makes the local time now hh:mm:05 (through the default zone) and the last touch idle minutes ago. */
    private void at(int hour, int minute, int idleMinutes) {
        long now = System.currentTimeMillis();
        // Computes the offset that puts now + offset at hh:mm:05, taken mod 24 h. For example, if
        // now is 10:00:00 UTC and the target is 23:00, the offset is 13:00:05, which is 46,805,000
        // ms.
        long offset = Math.floorMod((hour * 60L + minute) * 60_000L + 5_000L - now, 86_400_000L);
        // Offsets over 12 h are folded to negative values; the example becomes -10:59:55, still
        // giving 23:00:05 local time.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43_200_000L ? offset - 86_400_000L : offset), "test"));
        // The extra second puts the idle time just past the given minutes, e.g. 6 min 1 s for 6.
        BaseApp.lastTouchTime = now - idleMinutes * 60_000L - 1_000L;
    }

    private Activity open(Class<? extends Activity> cls) {
        // setup() brings the activity to a resumed, visible state, and the controller is kept so
        // restore() can destroy it.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls).setup();
        opened.add(c);
        return c.get();
    }

    @Test
    public void nightShowsTheBlackScreenAfterFiveIdleMinutes() {
        // At 23:00, four idle minutes start nothing and six start the black screen, so the night
        // threshold lies between them.
        at(23, 0, 4);
        SleepTimeChecker.enforceSleepMode();
        assertNull(shadowOf(app).getNextStartedActivity());
        at(23, 0, 6);
        SleepTimeChecker.enforceSleepMode();
        assertEquals(BlackScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dayReturnsToTheHomeScreenAfterThirtyIdleMinutes() {
        Activity black = open(BlackScreenActivity.class);
        Activity ring = open(RingActivity.class);
        // At midday, past the thirty-minute idle mark, both open screens must finish and home must
        // come back with CLEAR_TOP.
        at(12, 0, 31);
        SleepTimeChecker.enforceSleepMode();
        assertTrue(black.isFinishing() && ring.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertNotEquals(0, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void restartsAt1830WithRebootAutoUnlessACallScreenIsUp() throws Exception {
        PrefsHelper.putPref(app, "REBOOT_AUTO", "true");
        try {
            // While the ring screen is up, no restart may be queued; once the black screen opens
            // on top of it, one must be queued.
            open(RingActivity.class);
            at(18, 30, 0);
            onTimerThread();
            assertFalse(restartScheduled());
            open(BlackScreenActivity.class);
            onTimerThread();
            assertTrue(restartScheduled());
        } finally {
            // Clears the queued restart so it never runs and ends the test process.
            shadowOf(Looper.getMainLooper().getQueue()).reset();
        }
    }

    /**
     * Whether the restart (which ends the process) waits on the main queue 400 ms on; the test never lets it run.
     * Other threads of the app may post to that queue too, so every waiting message is looked at.
     */
    private static boolean restartScheduled() {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            // Walks the queue's private message list by reflection, holding the queue's own lock
            // while reading it.
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                // Matches by exact time because the shadowed clock stays still during the test, so
                // the restart's time is now + 400.
                if (m.getWhen() == SystemClock.uptimeMillis() + 400) return true;
            }
        }
        return false;
    }

    /** The home screen's timer calls the checker on its own thread every minute. */
    private void onTimerThread() throws InterruptedException {
        // Runs whatever is already posted to the main looper, such as work from the activities
        // just opened, before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // join() ensures the checker has finished and any restart is queued before
        // restartScheduled looks.
        Thread timer = new Thread(SleepTimeChecker::enforceSleepMode);
        timer.start();
        timer.join();
    }
}
