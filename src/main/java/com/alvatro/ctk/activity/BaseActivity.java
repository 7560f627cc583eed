package com.alvatro.ctk.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import app.stack.ActivityStack;

/**
 * Base of the bedside screens: tracks the current activity and the open ones (ActivityStack), and
 * stamps BaseApp.lastTouchTime on every touch for the idle/black-screen rules.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		BaseApp.lastTouchTime = System.currentTimeMillis();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApp.currentActivity = this;
		ActivityStack.getInstance().push(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		BaseApp.currentActivity = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().remove(this);
		if (BaseApp.currentActivity == this) {
			BaseApp.currentActivity = null;
		}
	}

	/**
	 * 按下返回键时拦截, 由抬起时处理
	 */
	public boolean interceptKeyDown(KeyEvent event) {
		return isBackKey(event);
	}

	public boolean isBackKey(KeyEvent event) {
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
	}
}
