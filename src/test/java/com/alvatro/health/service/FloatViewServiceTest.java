/*
 * Robolectric tests of the health floating button. While an accessibility service exists, a click
 * on the button must make it perform the back action. After that service is destroyed, a click
 * must produce no action at all.
 */
package com.alvatro.health.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FloatViewServiceTest {

    @Test
    public void floatingButtonGoesBackThroughTheAccessibilityService() {
        // The accessibility service is created before the floating service, so it is already there
        // when the button is clicked.
        MyAccessibilityService accessibility = Robolectric.buildService(MyAccessibilityService.class).create().get();
        FloatViewService floatView = Robolectric.buildService(FloatViewService.class).create().get();
        floatView.floatButton.performClick();
        // Idling runs any work the click posted to the main looper before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AccessibilityService.GLOBAL_ACTION_BACK, (int) shadowOf(accessibility).getGlobalActionsPerformed().get(0));
    }

    @Test
    public void disabledAccessibilityServiceTakesNoFurtherTaps() {
        ServiceController<MyAccessibilityService> accessibility = Robolectric.buildService(MyAccessibilityService.class).create();
        // The service is destroyed before the floating service starts, so the button only ever
        // sees a service that has gone.
        accessibility.destroy();
        FloatViewService floatView = Robolectric.buildService(FloatViewService.class).create().get();
        floatView.floatButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow of the destroyed instance still records global actions, and its list must be
        // empty.
        assertTrue(shadowOf(accessibility.get()).getGlobalActionsPerformed().isEmpty());
    }
}
