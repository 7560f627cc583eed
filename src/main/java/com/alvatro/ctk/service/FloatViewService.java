/*
 * Shows a 60 dp floating button as a system overlay. onCreate reuses or creates the shared
 * FloatWindow.instance, inflates its view, makes the window its own click and touch listener
 * alongside a FloatGestureHandler, and sets up the overlay parameters. A first display places the
 * button at mid-height, at least 100 dp from top and bottom, and docks it to one side; otherwise
 * it reopens at lastX and lastY. onDestroy removes the view.
 */
package com.alvatro.ctk.service;

import com.alvatro.ctk.R;

import handler.FloatGestureHandler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import app.util.CommonUtils;

import floatwindow.FloatWindow;

/**
 * 悬浮窗服务
 */
public class FloatViewService extends Service {

    public FloatWindow floatView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // FloatWindow.instance is a shared static, so the window object and its stored position
        // survive recreation of this service.
        if (FloatWindow.instance == null) {
            Log.i("floatDialogWindow", "zz");
            System.out.print("wofule");
            FloatWindow.instance = new FloatWindow(this);
        }
        FloatWindow window = FloatWindow.instance;
        floatView = window;
        FloatGestureHandler clickGestureDetector = new FloatGestureHandler(this);
        (window.view = LayoutInflater.from(window.context).inflate(R.layout.float_window, null)).setOnClickListener(window);
        window.view.setOnTouchListener(window);
        window.gestureHandler = clickGestureDetector;
        DisplayMetrics dm;
        dm = new DisplayMetrics();
        WindowManager defaultDisplay = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Real metrics include system bars, so half of heightPixels is the vertical centre of the
        // whole screen.
        defaultDisplay.getDefaultDisplay().getRealMetrics(dm);
        Log.e("窗口", "w:" + dm.widthPixels + "=h:" + dm.heightPixels);
        FloatWindow shown = floatView;
        int screenWidth = dm.widthPixels;
        int y = dm.heightPixels / 2;
        if (shown.view != null) {
            // shown.displayMetrics gets the app-area metrics instead, which may be smaller than
            // the real size, and these bound the clamping below.
            FloatWindow.windowManager.getDefaultDisplay().getMetrics(shown.displayMetrics);
            WindowManager.LayoutParams params = shown.layoutParams = new WindowManager.LayoutParams();
            float size = 60;
            params.width = CommonUtils.dpToPx(shown.context, size);
            shown.layoutParams.height = CommonUtils.dpToPx(shown.context, size);
            shown.viewSize = CommonUtils.dpToPx(shown.context, size);
            CommonUtils.dpToPx(shown.context, size);
            WindowManager.LayoutParams layoutParams = shown.layoutParams;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // Not focusable, so key input goes to whatever window lies below the overlay.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // API 26 and later accept only TYPE_APPLICATION_OVERLAY for app overlays; older
            // releases use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= 26) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // 首次显示时计算初始位置并靠左或靠右停靠，否则恢复上次的位置
            if (shown.positionX < 0.0F && shown.positionY < 0.0F) {
                if (y < CommonUtils.dpToPx(shown.context, 100.0F)) {
                    y = CommonUtils.dpToPx(shown.context, 100.0F);
                }
                int maxY = shown.displayMetrics.heightPixels - CommonUtils.dpToPx(shown.context, 100.0F);
                if (y > maxY - shown.viewSize) {
                    y = shown.displayMetrics.heightPixels - CommonUtils.dpToPx(shown.context, 100.0F) - shown.viewSize;
                }
                int scaledWidth = CommonUtils.dpToPx(shown.context, screenWidth);
                int displayWidth = shown.displayMetrics.widthPixels;
                int halfWidth = displayWidth / 2;
                int x = 10;
                // The button sits 10 px from the left, or, when scaledWidth reaches half the
                // display width, 10 px from the right: on a 1080 px display with viewSize 180, x =
                // 1080 - 180 - 10 = 890.
                if (scaledWidth >= halfWidth) {
                    x = displayWidth - shown.viewSize - 10;
                }
                shown.positionX = CommonUtils.dpToPx(shown.context, x);
                shown.positionY = y;
                WindowManager.LayoutParams positioned = shown.layoutParams;
                positioned.y = y;
                positioned.x = x;
            } else {
                layoutParams.x = shown.lastX;
                layoutParams.y = shown.lastY;
            }
            WindowManager.LayoutParams finalParams = shown.layoutParams;
            finalParams.format = PixelFormat.TRANSPARENT;
            FloatWindow.windowManager.addView(shown.view, finalParams);
            // Message 100 goes to the window's handler only after the view is attached.
            shown.handler.sendEmptyMessage(100);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除悬浮窗, 重新创建服务时不会叠加
        FloatWindow.windowManager.removeView(floatView.view);
    }
}
