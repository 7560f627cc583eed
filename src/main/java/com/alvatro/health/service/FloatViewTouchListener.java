/*
 * Drags the floating button of FloatViewService and snaps it to a screen edge when released. On
 * touch-down it makes the button opaque, stops the fade timer and records the finger position.
 * Each move shifts the window by the finger's change in position. On release it picks an edge and
 * restarts the fade timer.
 */
package com.alvatro.health.service;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class FloatViewTouchListener implements View.OnTouchListener {

    public final FloatViewService service;
    public float lastRawX = 0;
    public float lastRawY = 0;
    public int rightEdge;

    public FloatViewTouchListener(FloatViewService service){
        this.service = service;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false at the end lets the button's own touch handling run too, so its click
        // listener still fires.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 点下View时记录下此时的RawX，RawY
                service.floatLayout.setAlpha(1f);//滑动时不透明正常显示
                service.hideTimer.cancel();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // 获取屏幕宽度
                DisplayMetrics dm = new DisplayMetrics();
                DisplayMetrics displayMetrics = service.getResources().getDisplayMetrics();
                // Read again on each touch-down so that the snap uses the current width, for
                // example after rotation.
                service.screenWidth = displayMetrics.widthPixels;

                break;

            case MotionEvent.ACTION_MOVE:
                // 移动时，计算此时RawX，RawY距离最后一次的差值
                // 悬浮窗以右下角为基准，因此要取负号
                // 重新记录下此时的Raw值

                int moveX = (int) (event.getRawX() - lastRawX);
                int moveY = (int) (event.getRawY() - lastRawY);

                // Only updated on move; a tap without a move compares against the value left by
                // the last drag, or 0 at first.
                rightEdge = (int) event.getRawX() + service.floatButton.getMeasuredWidth() / 2;

                // Subtracted because x counts from the right edge: a finger moving 30 px right
                // gives moveX = 30, x drops by 30 and the button moves 30 px right.
                service.layoutParams.x -= moveX;
                service.layoutParams.y -= moveY;

                service.windowManager.updateViewLayout(service.floatLayout, service.layoutParams);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                //手指松开时，根据x是否超过边界决定贴靠的位置
                service.hideTimer.start();//松开后重新启动计时器以降低透明度
                // Example: screen 1080 px, button 100 px, last rawX 400 gives rightEdge 450; if x
                // is 600 it becomes 1030, near the left edge, otherwise 0, flush right.
                if (service.layoutParams.x > rightEdge) {
                    service.layoutParams.x = service.screenWidth - service.floatButton.getMeasuredWidth() / 2;
                } else {
                    service.layoutParams.x = 0;
                }
                service.windowManager.updateViewLayout(service.floatLayout, service.layoutParams);
                break;

            default:
                break;
        }
        return false;
    }
}
