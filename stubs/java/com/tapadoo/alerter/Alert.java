package com.tapadoo.alerter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Tapadoo Alerter library's Alert view (a banner with a title and a text), with
 * only the members the app calls.
 */
public class Alert extends FrameLayout {
    private long duration = 3000L;
    private final TextView tvTitle;
    private final TextView tvText;

    public Alert(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.alerter_alert_view, this, true);
        setId(R.id.flAlertBackground);
        tvTitle = findViewById(R.id.tvTitle);
        tvText = findViewById(R.id.tvText);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setText(CharSequence text) {
        tvText.setText(text);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setAlertBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}
