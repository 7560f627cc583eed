/*
 * Checks that the satisfaction screen loads the survey list for the bed set in prefs and shows the
 * first survey's QR image. A row tap then fetches and shows that survey's image and marks the row
 * selected.
 */
package com.alvatro.ctk.activity;

import static com.alvatro.ctk.activity.ScreenHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;

import app.util.ClickGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SatisfactionActivityTest {

    @Test
    public void chosenSurveyShowsItsQrImage() throws Exception {
        ScreenHarness h = new ScreenHarness("1");
        try {
            SatisfactionActivity a = Robolectric.buildActivity(SatisfactionActivity.class).setup().get();
            waitFor(() -> a.imageView.getDrawable() instanceof BitmapDrawable); // the first survey's code
            assertEquals("1", h.server.received("/android/getSatisfaction").get(0).get("bedName"));
            assertEquals(2, a.listView.getAdapter().getCount());

            // Zeroes the static last-click time so the row tap below is not measured against an
            // earlier click.
            ClickGuard.lastClickTime = 0L;
            shadowOf(a.listView).performItemClick(1);
            // By then there are two image requests: the first for the initial survey and the
            // second for the tapped row, which carries survey 2.
            waitFor(() -> h.server.received("/images/qr.png").size() == 2
                    && a.imageView.getDrawable() instanceof BitmapDrawable);
            assertEquals("2", h.server.received("/images/qr.png").get(1).get("survey"));
            assertEquals(1, a.adapter.selectedPosition);
        } finally {
            h.server.stop();
        }
    }
}
