/*
 * Cycles a row of single-line white texts with a main-thread Handler. setTexts resets the cycle,
 * and each next call shows the following text and schedules the next one, so at most one message 0
 * is waiting at a time. Setting cancelled stops the cycle at the next tick.
 */
package com.alvatro.ctk.activity.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 公告滚动: shows texts one after another, one every intervalMillis (handler message 0 = next).
 */
public class CustomTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {
    public Context context;
    public String[] texts;
    public int index = 0;
    public long intervalMillis = 3000L;
    public boolean cancelled = false;
    /**
     * Main looper, so next and the text changes always run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                next();
            }
        }
    };

    public CustomTextSwitcher(Context context) {
        this(context, null);
    }

    public CustomTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // setFactory makes the switcher build its child TextViews through makeView.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(context);
        textView.setTextSize(22);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    /**
     * Shows the first text at once and restarts the cycle; null or empty clears the text.
     */
    public void setTexts(String[] texts) {
        this.texts = texts;
        index = 0;
        if (handler != null) {
            // The waiting tick is removed first, so a reset does not leave two timers running.
            handler.removeMessages(0);
        }
        if (texts == null || texts.length == 0) {
            // setCurrentText changes the text without the switch animation.
            setCurrentText("");
            return;
        }
        setCurrentText(texts[0]);
        // A single text is shown with no timer, and with cancelled set the first text stays put.
        if (texts.length > 1 && handler != null && !cancelled) {
            handler.sendEmptyMessageDelayed(0, intervalMillis);
        }
    }

    public void next() {
        if (cancelled || handler == null || texts == null || texts.length == 0) {
            return;
        }
        // The index wraps around. With three texts it goes 0, 1, 2, 0.
        index = (index + 1) % texts.length;
        // setText runs the switch animation, unlike the first text.
        setText(texts[index]);
        handler.sendEmptyMessageDelayed(0, intervalMillis);
    }
}
