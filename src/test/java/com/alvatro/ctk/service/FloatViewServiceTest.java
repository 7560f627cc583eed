/*
 * Robolectric tests of the floating button service and the accessibility service it drives. The
 * first test finds the start request the application made for FloatViewService, builds the service
 * from that intent and checks that its button is in the window manager. A tap and then a
 * one-second press on that button must reach the accessibility service as a back action and then a
 * home action. The second test checks that the button is placed within the screen height, that it
 * leaves the window when its service is destroyed, and that a second start adds only one button.
 */
package com.alvatro.ctk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import floatwindow.FloatWindow;

import java.time.Duration;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class FloatViewServiceTest {

    /**
     * Down time and event time are both now, and every event is at (10,10), so a down and an up
     * from this helper carry no movement between them.
     */
    private static MotionEvent touch(int action) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
    }

    @Test
    public void floatingButtonTapGoesBackAndLongPressGoesHome() {
        // setupService creates the service. The finally block takes this instance off the default
        // EventBus so that later tests in the same JVM do not post to it.
        MyAccessibilityService accessibility = Robolectric.setupService(MyAccessibilityService.class);
        try {
            // the service that the app's start asked for, run as the system runs it
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                    .filter(i -> FloatViewService.class.getName().equals(i.getComponent().getClassName())).findFirst().orElse(null);
            // The filter compares each started intent's component class name with
            // FloatViewService, so this fails when the application never asked for that service.
            assertNotNull("the app does not start the floating button", started);
            // Building from the found intent runs the service with the same extras the application
            // sent.
            FloatViewService floating = Robolectric.buildService(FloatViewService.class, started).create().get();
            // FloatWindow.instance is a static holder that the service's create fills. The button
            // is read from there, not from the service.
            View button = FloatWindow.instance.view;
            WindowManager wm = (WindowManager) floating.getSystemService(Context.WINDOW_SERVICE);
            assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(button));

            // The click counts as the tap. Down, one second of main-looper time and then up make
            // the long press, so the expected list is BACK first and HOME second.
            button.performClick();
            button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
            assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME),
                    shadowOf(accessibility).getGlobalActionsPerformed());
        } finally {
            EventBus.getDefault().unregister(accessibility);
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void floatingButtonStartsOnScreenAndLeavesWithItsService() {
        // Clearing the static holder stands for a new process, so create has to build its own
        // window instead of reusing one left by the first test.
        FloatWindow.instance = null; // a new process
        ServiceController<FloatViewService> service = Robolectric.buildService(FloatViewService.class).create();
        WindowManager.LayoutParams at = FloatWindow.instance.layoutParams;
        int screenHeight = service.get().getResources().getDisplayMetrics().heightPixels;
        // The button must fit between 0 and the screen height: y must be at least 0 and y plus the
        // button height at most heightPixels. The message shows y and the screen height when this
        // fails.
        assertTrue(at.y + " of " + screenHeight, at.y >= 0 && at.y + at.height <= screenHeight);

        View button = FloatWindow.instance.view;
        ShadowWindowManagerImpl wm = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        // Destroying through the controller runs onDestroy, which must remove the view from the
        // shadow window manager that was captured before.
        service.destroy();
        assertFalse(wm.getViews().contains(button));
        Robolectric.buildService(FloatViewService.class).create(); // started again: one button, not two
        assertEquals(1, wm.getViews().size());
    }
}
