package handler;

import android.app.Service;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Gestures on the floating button: a long press asks the accessibility service for "home" (EventBus
 * Integer 2); a tap is the button's click ("back", see FloatWindow.onClick).
 */
public class FloatGestureHandler extends GestureDetector.SimpleOnGestureListener {
    public final Service service;
    public final GestureDetector detector;
    public boolean longPressed = false;

    public FloatGestureHandler(Service service) {
        this.service = service;
        this.detector = new GestureDetector(service, this);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            longPressed = false;
        }
        return detector.onTouchEvent(event);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        longPressed = true;
        // 回到主页
        EventBus.getDefault().post(2);
    }
}
