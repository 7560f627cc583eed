/*
 * Drives the oxygen screen through its admin-code dialog. With the right code a session starts,
 * and its elapsed time is shown from the start time kept in prefs. Stopping submits a record built
 * from the patient, the nurse and the charges, then reloads the history. A wrong code leaves
 * everything unchanged. Each test starts with no session saved and one history row loaded.
 */
package com.alvatro.ctk.activity;

import static com.alvatro.ctk.activity.ScreenHarness.prefs;
import static com.alvatro.ctk.activity.ScreenHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alvatro.ctk.R;
import com.alvatro.ctk.bean.BedInfo;
import com.alvatro.ctk.bean.User;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TakeOxyActivityTest {
    private ScreenHarness h;
    private TakeOxyActivity a;

    @Before
    public void open() throws Exception {
        h = new ScreenHarness("1");
        // An empty value means no session is running, which both tests also expect once they end.
        prefs().edit().putString("devNumber_TAKEOXY", "").commit();
        // what the home screen keeps from /android/getPatientInfo
        BaseApp.user = new User("P1001", "1968-03-14", "172", "男");
        BaseApp.bedInfo = new BedInfo();
        BaseApp.bedInfo.setDutyNurseName("Nurse Chen");
        a = Robolectric.buildActivity(TakeOxyActivity.class).setup().get();
        // Both the unit settings and the one existing history record must be loaded before any
        // button is pressed.
        waitFor(() -> a.oxyUnit != null && a.adapter.getCount() == 1);
    }

    @After
    public void close() {
        // The session timer keeps running after the test unless it is cancelled; it is null when
        // no session was started.
        if (a.timer != null) a.timer.cancel();
        h.server.stop();
        // BaseApp.user is static and would otherwise leak into the next test.
        BaseApp.user = null;
    }

    /**
     * Pressing the start or stop layout opens the code dialog. The main looper is idled so the
     * positive button's result is applied before the caller checks it.
     */
    private void enterCode(int button, String code) {
        a.findViewById(button).performClick();
        assertTrue(a.confirmDialog.isShowing());
        a.confirmDialog.inputView.setText(code);
        a.confirmDialog.positiveButton.performClick();
        shadowOf(a.getMainLooper()).idle();
    }

    @Test
    public void sessionIsTimedChargedSubmittedAndListed() throws Exception {
        prefs().edit().putString("ADMIN_PWD", "2468").commit(); // this terminal's own code in place of 1111
        enterCode(R.id.startLayout, "2468");
        assertEquals(View.GONE, a.startLayout.getVisibility());
        assertEquals(View.VISIBLE, a.stopLayout.getVisibility());
        // the session began 2 min 5 s ago
        prefs().edit().putString("devNumber_TAKEOXY", new JSONObject().put("bedName", "1")
                .put("startTime", System.currentTimeMillis() - 125_000L).toString()).commit();
        waitFor(() -> a.timeText.getText().toString().startsWith("2:0"));

        enterCode(R.id.stopLayout, "2468");
        waitFor(() -> a.adapter.getCount() == 2); // history reloaded with the new record
        Map<String, String> sent = h.server.received("/android/submitOxyRecord").get(0);
        assertEquals("P1001", sent.get("patientNo"));
        assertEquals("Nurse Chen", sent.get("execNurse"));
        assertEquals("3", sent.get("oxySumTime")); // 2:05 is charged as 3 minutes
        assertEquals("9.0", sent.get("oxySum")); // flow 3 x 3 min
        assertEquals("1039.5", sent.get("oxyFee")); // density 33 x flow 3 x 3 min x unit fee 3.5
        assertEquals(View.VISIBLE, a.startLayout.getVisibility());
        assertEquals("", prefs().getString("devNumber_TAKEOXY", null));
    }

    @Test
    public void wrongAdminCodeIsRefused() {
        enterCode(R.id.startLayout, "1234");
        assertEquals(a.getString(R.string.tips_password_error), ScreenHarness.lastToast());
        // A null timer shows that no session was started.
        assertNull(a.timer);
        assertEquals(View.VISIBLE, a.startLayout.getVisibility());
        assertEquals("", prefs().getString("devNumber_TAKEOXY", null));
    }
}
