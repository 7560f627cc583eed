/*
 * Shows a black screen that closes at the first touch and publishes whether it is on screen
 * through two static fields.
 */
package com.alvatro.ctk.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import com.alvatro.ctk.R;

/**
 * 黑屏: a black full screen (night or idle); any touch closes it.
 */
public class BlackScreenActivity extends BaseActivity {
    public static boolean isShowing = false;
    public static BlackScreenActivity current = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_screen);
        isShowing = true;
        current = this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN closes the screen, and returning true consumes every event. Nothing
        // under the black screen reacts to that touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The statics are cleared only while they still point at this instance. A newer black
        // screen created before this one is destroyed stays marked as showing.
        if (current == this) {
            isShowing = false;
            current = null;
        }
    }
}
