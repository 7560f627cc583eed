/*
 * Checks the app's broadcast handling. A boot-completed broadcast starts MainActivity in a new
 * task, and the time broadcast carrying a millisecond time sets the clock to that time and the
 * default zone to Asia/Shanghai.
 */
package com.alvatro.ctk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alvatro.ctk.activity.MainActivity;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreZone() {
        // The time test changes the JVM default zone; restoring it keeps later tests in this
        // process unaffected.
        TimeZone.setDefault(zone);
    }

    @Test
    public void bootStartsTheHomeScreen() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from outside an activity needs FLAG_ACTIVITY_NEW_TASK.
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void timeBroadcastSetsTheClockAndZone() {
        // Sets the time one day ahead (86 400 000 ms), so the new time differs clearly from the
        // current clock.
        long time = ShadowSystem.currentTimeMillis() + 86_400_000L;
        app.sendBroadcast(new Intent("android.intent.action.TimeService").putExtra("time", time));
        shadowOf(Looper.getMainLooper()).idle();
        long now = ShadowSystem.currentTimeMillis(); // the clock goes on running: set to within a second
        assertTrue(now + " vs " + time, now >= time && now - time < 1000L);
        assertEquals("Asia/Shanghai", TimeZone.getDefault().getID());
    }
}
