/*
 * Base screen for the app's activities. On creation it applies the orientation chosen by
 * AppLauncher.applyOrientation. On every resume it puts the window into sticky immersive
 * full-screen mode, hiding the status and navigation bars. It then sets the same flags again
 * through reflection, together with layout flags that let content extend under the bars.
 */
package com.alvatro.health.activity;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util2.AppLauncher;

public class BaseActivity extends FragmentActivity {
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so a subclass that calls super.onCreate first gets the
		// orientation before it inflates its own layout.
		AppLauncher.applyOrientation(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		TextToSpeech t=AppLauncher.tts;
		// 隐藏状态栏和导航栏，进入沉浸模式
		getWindow().getDecorView().setSystemUiVisibility(  
	            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	            | View.SYSTEM_UI_FLAG_FULLSCREEN
	            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		
		// Any reflection failure is printed and ignored, and the flags from the first call stay in
		// place.
		try {
			View decorView = getWindow().getDecorView();
			java.lang.reflect.Method m = View.class.getMethod("setSystemUiVisibility", int.class);
			int fullScreenFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
			m.invoke(decorView, fullScreenFlags);
        } catch (Throwable e) {
            e.printStackTrace();
        }
	}
}
