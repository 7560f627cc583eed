/*
 * Checks that the black screen raises its static isShowing flag when shown, finishes on the first
 * touch down, and clears the flag only once destroyed.
 */
package com.alvatro.ctk.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BlackScreenActivityTest {

    @Test
    public void blackScreenLeavesOnTouch() {
        ActivityController<BlackScreenActivity> c = Robolectric.buildActivity(BlackScreenActivity.class).setup();
        assertTrue(BlackScreenActivity.isShowing);
        long now = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN at (10, 10), with no later move or up, is enough to finish it.
        c.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(c.get().isFinishing());
        c.destroy();
        assertFalse(BlackScreenActivity.isShowing);
    }
}
