/*
 * Custom-drawn toggle. The view registers itself as its own click listener, so every tap flips
 * checked, redraws and then tells the listener the new state. setChecked changes the state and
 * redraws without calling the listener, so code can set a starting state without firing a change
 * event.
 */
package com.alvatro.health.activity.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关: 点击切换选中状态并通知监听器
 */
public class SlideButton extends View implements View.OnClickListener {
    public interface SlideButtonCheckedListener {
        void onCheckedChanged(View v, boolean isChecked);
    }

    public boolean checked = false;
    public SlideButtonCheckedListener listener;
    // 关闭底色, 打开底色, 关闭边框, 打开边框, 滑块
    public int offColor = 0xffcccccc, onColor = 0xff008329, offBorderColor = 0x00ffffff, onBorderColor = 0xff008329, thumbColor = 0xffffffff;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlideButton(Context context) {
        this(context, null);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnClickListener call from outside would replace this registration and stop
        // taps from toggling.
        setOnClickListener(this);
    }

    public void setColors(int offColor, int onColor, int offBorderColor, int onBorderColor, int thumbColor) {
        this.offColor = offColor;
        this.onColor = onColor;
        this.offBorderColor = offBorderColor;
        this.onBorderColor = onBorderColor;
        this.thumbColor = thumbColor;
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedListener(SlideButtonCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r = h/2 rounds the track ends into half circles. The thumb sits r in from the left or
        // right edge with radius 0.8r, e.g. a 100x40 view puts it at x=20 when off or x=80 when
        // on, with radius 16.
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? onColor : offColor);
        canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(checked ? onBorderColor : offBorderColor);
        canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(thumbColor);
        canvas.drawCircle(checked ? w - r : r, r, r * 0.8f, paint);
    }
}
