/*
 * Handles the floating button's touch stream. Every event goes to the gesture handler first, when
 * there is one. DOWN then records the start point and wakes the button, MOVE drags the window once
 * the finger passes the touch slop, and UP or CANCEL docks it, saves the position and restarts the
 * dim countdown. view and layoutParams are not set by this class and must be assigned before the
 * first touch arrives; the constructor only fetches the WindowManager.
 */
package floatwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import handler.FloatGestureHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * The floating button's window (one per process): a tap asks the accessibility service for "back"
 * (EventBus Integer 1), a long press for "home"; dragging moves it and it docks to the nearer side.
 * Handler message 100 dims it after 3 s without touch.
 */
public class FloatWindow implements View.OnClickListener, View.OnTouchListener {
    public static FloatWindow instance;
    /**
     * Static, so every new FloatWindow overwrites it with the WindowManager from its own context.
     */
    public static WindowManager windowManager;

    public final Context context;
    public View view;
    public FloatGestureHandler gestureHandler;
    public DisplayMetrics displayMetrics = new DisplayMetrics();
    public WindowManager.LayoutParams layoutParams;
    public int viewSize;
    /**
     * Stays -1 until the first touch ends, then follows lastX and lastY.
     */
    public float positionX = -1;
    public float positionY = -1;
    public int lastX;
    public int lastY;
    public float downRawX, downRawY;
    public int downX, downY;
    public boolean dragging = false;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Dropping the pending 101 before re-posting restarts the countdown, so each
                    // touch pushes the dimming a full 3000 ms later.
                    handler.removeMessages(101);
                    handler.sendEmptyMessageDelayed(101, 3000);
                    break;
                case 101:
                    if (view != null) view.setAlpha(0.5f);
                    break;
            }
        }
    };

    public FloatWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void onClick(View v) {
        // 返回
        EventBus.getDefault().post(1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureHandler != null) gestureHandler.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels any pending dim and restores full opacity for as long as the finger is
                // down.
                handler.removeMessages(101);
                view.setAlpha(1f);
                dragging = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Moves are offsets from the window origin at DOWN, not step by step, so integer
                // truncation never piles up over a long drag.
                downX = layoutParams.x;
                downY = layoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downRawX);
                int dy = (int) (event.getRawY() - downRawY);
                int slop = ViewConfiguration.get(context).getScaledTouchSlop();
                // Once dragging is set it stays set until the next DOWN. With a slop of 8 px, a
                // first move of dx 5 leaves the window still; a later dx of 9 starts the drag and
                // the window jumps to downX + 9.
                if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    dragging = true;
                    layoutParams.x = downX + dx;
                    layoutParams.y = downY + dy;
                    windowManager.updateViewLayout(view, layoutParams);
                }
                break;
            // Returning true here consumes UP, so the view's own touch handling never performs the
            // click. DOWN and MOVE return false and leave that handling running.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // 靠左或靠右停靠
                    int width = displayMetrics.widthPixels;
                    // Docks by the button's centre. With width 1080 and viewSize 100, x 300 gives
                    // a centre of 350 < 540 and becomes 10; x 700 gives 750 and becomes 970.
                    layoutParams.x = layoutParams.x + viewSize / 2 < width / 2 ? 10 : width - viewSize - 10;
                    windowManager.updateViewLayout(view, layoutParams);
                }
                lastX = layoutParams.x;
                lastY = layoutParams.y;
                positionX = lastX;
                positionY = lastY;
                // Message 100 schedules the dim (101) 3000 ms from now.
                handler.sendEmptyMessage(100);
                // a drag or a long press is not a click
                return dragging || (gestureHandler != null && gestureHandler.longPressed);
        }
        return false;
    }
}
