/*
 * Opens the patient screen with the fee tab switched off and checks that the patient info detail
 * comes first. It then taps the lab row and checks that the lab view first asks for the current
 * day. After a date is picked in the popup, it asks again for that day and lists the result.
 */
package com.alvatro.ctk.activity;

import static com.alvatro.ctk.activity.ScreenHarness.prefs;
import static com.alvatro.ctk.activity.ScreenHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import app.patient.records.LabFragment;
import app.patient.records.PatientInfoFragment;
import app.util.ClickGuard;

import com.alvatro.ctk.R;
import com.alvatro.ctk.bean.User;
import com.alvatro.ctk.widget.DatePickerPopupWindow;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @Test
    public void recordsTabListsTheChosenDay() throws Exception {
        ScreenHarness h = new ScreenHarness("1");
        try {
            BaseApp.user = new User("P1001", "1968-03-14", "172", "男");
            prefs().edit().putString("user_fee", "false").commit(); // the fee tab is switched off
            UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
            // Idles 600 ms of main-looper time so the first detail fragment is in place.
            shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(detail(a) instanceof PatientInfoFragment);

            // Resets the static last-click time so the row tap is not measured against an earlier
            // click.
            ClickGuard.lastClickTime = 0L;
            shadowOf(a.listView).performItemClick(2); // third row: lab (tab id 3, as the fee tab is hidden)
            shadowOf(a.getMainLooper()).idle();
            LabFragment lab = (LabFragment) detail(a);
            waitFor(() -> h.server.received("/android/getLis").size() == 1);
            assertEquals(0, lab.adapter.getCount()); // today: nothing

            lab.getView().findViewById(R.id.date_layout).performClick();
            DatePickerPopupWindow picker = (DatePickerPopupWindow)
                    shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // DatePicker months are zero-based, so 4 here is the fifth month and is sent and shown
            // as 05.
            picker.datePicker.updateDate(2024, 4, 10);
            picker.getContentView().findViewById(R.id.date_ok).performClick();
            // The second getLis request carries the picked day, and the list fills from its reply.
            waitFor(() -> lab.adapter.getCount() == 1);
            assertEquals("2024-05-10", h.server.received("/android/getLis").get(1).get("beginTime"));
            assertEquals("2024-05-10", lab.dateText.getText().toString());
            assertEquals("Blood routine", lab.items.get(0).getName());
        } finally {
            BaseApp.user = null;
            h.server.stop();
        }
    }

    /**
     * Returns whatever fragment currently fills the screen's detail frame.
     */
    private static Fragment detail(UserActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.detailFrame);
    }
}
