/*
 * Turns Integer events posted on the default EventBus into global navigation actions: 1 presses
 * Back and 2 goes Home, while other values and accessibility events themselves are ignored.
 */
package com.alvatro.ctk.service;

import android.accessibilityservice.AccessibilityService;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyAccessibilityService extends AccessibilityService {

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        Log.e("MyAccessibilityService","============onCreate============");
    }

    @Override
    public void onDestroy() {
        // Unregistering before teardown stops the bus from delivering events to, and holding on
        // to, a destroyed service.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {

    }

    @Subscribe
    public void onReceive(Integer action) {
        switch (action) {
            case 1:
                // 返回
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                break;
            case 2:
                // 回到主页
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                break;
        }
    }
}
