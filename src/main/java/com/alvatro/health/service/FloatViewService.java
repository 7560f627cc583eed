/*
 * Runs as a started service that shows a small floating button in a system overlay window anchored
 * to the bottom-right of the screen. onCreate sets up the window parameters, adds and measures the
 * layout, hooks up the touch and click listeners and starts a timer that fades the button once it
 * has been idle. FloatViewTouchListener changes the public layoutParams, floatLayout and hideTimer
 * directly to drag the button and snap it to an edge. onDestroy stops the timer and takes the
 * window away.
 */
package com.alvatro.health.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.util2.AppLauncher;

import com.alvatro.health.R;

import floatview.FloatViewClickListener;

public class FloatViewService extends Service {

    /* Button的初始状态 */
    public static final int INITIAL_STATE = 0;

    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public LinearLayout floatLayout;

    public ImageButton floatButton;
    public int screenWidth;

    public FloatViewCountDownTimer hideTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("FloatViewService","onCreate");
        DisplayMetrics dm = new DisplayMetrics();
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;


        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        // From Android O onward apps must use TYPE_APPLICATION_OVERLAY for overlay windows; older
        // versions use TYPE_SYSTEM_ALERT.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input still goes to the app underneath while touches on the button
        // itself are delivered.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With bottom-right gravity, x and y are distances from the right and bottom edges, so y =
        // 150 puts the button 150 px above the bottom.
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;


        layoutParams.x = 0;
        layoutParams.y = 150;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        floatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.health_alert_window_menu, null);
        windowManager.addView(floatLayout, layoutParams);
        floatButton = (ImageButton) floatLayout.findViewById(R.id.alert_window_imagebtn);
        // Measuring with UNSPECIFIED specs fills in the measured widths, which the touch listener
        // needs before the first layout pass.
        floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        floatButton.setOnTouchListener(new FloatViewTouchListener(this));
        floatButton.setOnClickListener(new FloatViewClickListener(this));

        // Fades the button 2500 ms after start; the 1000 ms ticks are ignored.
        hideTimer = new FloatViewCountDownTimer(2500, 1000);
        hideTimer.start();

        AppLauncher.openHBuilderApp(this);


    }

    public class FloatViewCountDownTimer extends CountDownTimer {

        public FloatViewCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Dims the button to 40% opacity; a touch-down sets it back to fully opaque.
            floatLayout.setAlpha(0.4f);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled before the view is removed so onFinish cannot change the alpha of a detached
        // layout.
        hideTimer.cancel();
        if (floatLayout != null) {
            windowManager.removeView(floatLayout);
        }
    }





}
