/*
 * Checks that the ring screen registers itself as BaseApp.ringActivity, finishes when a
 * call-cancel event is posted on the default EventBus, and clears that field when it is destroyed.
 */
package com.alvatro.ctk.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alvatro.ctk.service.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RingActivityTest {

    @Test
    public void ringScreenClosesWhenTheCallIsCancelled() {
        ActivityController<RingActivity> c = Robolectric.buildActivity(RingActivity.class).setup();
        assertSame(c.get(), BaseApp.ringActivity);
        EventBus.getDefault().post(MessageEvent.CALL_CANCEL);
        // Runs the work that the post queued on the main looper before isFinishing is checked.
        shadowOf(c.get().getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
        // Destroying the activity is what clears the static reference checked next.
        c.destroy();
        assertNull(BaseApp.ringActivity);
    }
}
