/*
 * Hooks an accessibility service up to EventBus so that other code can post an Integer to press
 * the system Back or Home button. It registers in onCreate and unregisters in onDestroy. It takes
 * no action on accessibility events themselves.
 */
package com.alvatro.health.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import app.util2.AppLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyAccessibilityService extends AccessibilityService {

  @Override
  public void onCreate() {
    super.onCreate();
    EventBus.getDefault().register(this);

    AppLog.logTagged("MyAccessibilityService","============onCreate============");
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }



  @Override
  public void onAccessibilityEvent(AccessibilityEvent event) {

  }

  @Override
  public void onInterrupt() {
  }

  /**
   * Default thread mode, so this runs on the thread that posted. 1 presses Back, 2 presses Home,
   * and any other value is ignored.
   */
  @Subscribe
  public void onReceive(Integer num){
    switch (num){
      case 1:
        performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
        break;
      case 2:
        performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
        break;
      default:
        break;
    }
  }

}
