/*
 * Loads the department education screen against a local hospital server and switches to the second
 * department. It then opens that department's single card and checks that the card's page URL and
 * title reach WebActivity, which loads that URL. The server is stopped in finally whatever the
 * outcome.
 */
package com.alvatro.ctk.activity;

import static com.alvatro.ctk.activity.ScreenHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.util.ClickGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeptEduActivityTest {

    @Test
    public void departmentCardsOpenTheirPage() throws Exception {
        ScreenHarness h = new ScreenHarness("1");
        try {
            DeptEduActivity a = Robolectric.buildActivity(DeptEduActivity.class).setup().get();
            // Cards arrive from the server after setup, so the count is polled.
            waitFor(() -> a.eduAdapter.getCount() == 2); // the first department's cards
            // Zeroed before each simulated click, as in the other screen tests.
            ClickGuard.lastClickTime = 0L;
            shadowOf(a.deptListView).performItemClick(1);
            waitFor(() -> a.eduAdapter.getCount() == 1);
            // Index 1 is the second getDeptEdus request, the one this click caused.
            assertEquals("D02", h.server.received("/android/getDeptEdus").get(1).get("t_dept_number"));

            ClickGuard.lastClickTime = 0L;
            shadowOf(a.eduGridView).performItemClick(0);
            Intent page = shadowOf(a.getApplication()).getNextStartedActivity();
            String url = h.server.baseUrl() + "/android/getDeptEduInfo?id=21";
            assertEquals(url, page.getStringExtra("url"));
            assertEquals("Walking after a fracture", page.getStringExtra("title"));
            WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
            assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
        } finally {
            h.server.stop();
        }
    }
}
