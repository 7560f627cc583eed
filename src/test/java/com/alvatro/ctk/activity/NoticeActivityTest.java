/*
 * Checks that the notice screen asks the local hospital server for the storey saved in prefs,
 * lists only the notices that apply with their titles numbered from 1, and hides the empty view.
 */
package com.alvatro.ctk.activity;

import static com.alvatro.ctk.activity.ScreenHarness.prefs;
import static com.alvatro.ctk.activity.ScreenHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alvatro.ctk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Test
    public void listsTheNoticesOfThisBedAndStorey() throws Exception {
        ScreenHarness h = new ScreenHarness("2");
        try {
            // The storey is read from this pref, and the assertion below expects it to be sent as
            // t_storey.
            prefs().edit().putString("HSZ_NUMBER", "5").commit();
            NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
            // The screen hides its loading layout once the reply is in, so the list is filled by
            // then.
            waitFor(() -> a.loadingLayout.getVisibility() == View.GONE);
            assertEquals("5", h.server.received("/android/getNotice").get(0).get("t_storey"));
            assertEquals(2, a.listView.getAdapter().getCount()); // hospital-wide and storey 5; bed 1's is not shown
            // Row index 1 is the second notice, so its numbered title starts with 2.
            TextView first = a.listView.getAdapter().getView(1, null, a.listView).findViewById(R.id.tv_title);
            assertTrue(first.getText().toString().startsWith("2.Ward 5 rounds"));
            assertEquals(View.GONE, a.emptyView.getVisibility());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            h.server.stop();
        }
    }
}
