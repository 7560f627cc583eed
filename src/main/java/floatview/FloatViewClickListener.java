/*
 * Whichever view is clicked, the listener does the same thing: it posts Integer 1 on the default
 * EventBus, and any subscriber to that event acts on it.
 */
package floatview;

import android.view.View;

import com.alvatro.health.service.FloatViewService;

import org.greenrobot.eventbus.EventBus;

/**
 * 悬浮按钮点击: 发送返回事件 (1), 由 MyAccessibilityService 执行全局返回
 */
public class FloatViewClickListener implements View.OnClickListener {
    public final FloatViewService service;

    public FloatViewClickListener(FloatViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // 返回
        EventBus.getDefault().post(1);
    }
}
