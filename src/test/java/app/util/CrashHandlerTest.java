/*
 * Follows one crash through CrashHandler. handleException writes a crash file and starts
 * CrashService with the file's path. The service then posts the report to the test server and
 * deletes the file, and a restart of MainActivity is scheduled with AlarmManager. Both the upload
 * and the scheduling finish asynchronously, so the test polls for each.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alvatro.ctk.activity.MainActivity;
import com.alvatro.ctk.service.CrashService;

import hospital.HospitalServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // handleException is what uncaughtException does before it ends the process; the test stops there.
    @Test
    public void crashFileIsUploadedAndRemovedAndARestartIsScheduled() throws Exception {
        HospitalServer server = HospitalServer.start(0);
        try {
            // The report carries these values; devNumber 2 must come back as t_app_dev_number.
            PrefsHelper.putPref(app, "IP", server.baseUrl());
            PrefsHelper.putPref(app, "devNumber", "2");
            // Reports external storage as mounted before the crash file is written.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // handleException reads this context, so the test sets it on the singleton directly.
            CrashHandler.INSTANCE.context = app;
            shadowOf(app).clearStartedServices(); // those of the app's start
            assertTrue(CrashHandler.INSTANCE.handleException(new IllegalStateException("boom-42")));

            Intent upload = shadowOf(app).getNextStartedService();
            assertEquals(CrashService.class.getName(), upload.getComponent().getClassName());
            // The service learns the crash file's path from the data extra.
            File crash = new File(upload.getStringExtra("data"));
            assertTrue(new String(Files.readAllBytes(crash.toPath())).contains("boom-42"));

            // Robolectric does not run started services on its own, so the captured intent is
            // delivered to a built service.
            Robolectric.buildService(CrashService.class, upload).create().startCommand(0, 1);
            // For up to five seconds, the loop idles the main looper so posted callbacks run,
            // stopping once the upload has deleted the file.
            for (long end = System.currentTimeMillis() + 5000; crash.exists() && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(crash.exists());
            // The first AddException post must carry the exception message in its content.
            Map<String, String> sent = server.received("/android/AddException").get(0);
            assertTrue(sent.get("t_app_content").contains("boom-42"));
            assertEquals("2", sent.get("t_app_dev_number"));

            // RestartThread: MainActivity again in a second, through an immutable PendingIntent
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
            // The alarm is set from another thread, so the test waits up to five seconds for it.
            for (long end = System.currentTimeMillis() + 5000; alarms.peekNextScheduledAlarm() == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            assertNotNull(alarms.peekNextScheduledAlarm());
            PendingIntent restart = alarms.peekNextScheduledAlarm().operation;
            assertTrue(restart.isImmutable());
            assertEquals(MainActivity.class.getName(), shadowOf(restart).getSavedIntent().getComponent().getClassName());
        } finally {
            server.stop();
            // Quits any looper still held by a RestartThread so it does not outlive the test.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread() instanceof RestartThread) looper.quit();
            }
        }
    }
}
