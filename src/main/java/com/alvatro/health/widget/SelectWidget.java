/*
 * Horizontal bar of tappable text items. Each setOptions call removes the old items and builds one
 * item per option. Each click forwards the type from that call and the item's text to whichever
 * sendListener is set at click time.
 */
package com.alvatro.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选项条: 每个选项一个按钮, 点击后把选项文字发给 SendListener
 */
public class SelectWidget extends LinearLayout {
    public interface SendListener {
        void notifyMessage(int type, String text);
    }

    public SendListener sendListener;
    public int type;

    public SelectWidget(Context context) {
        this(context, null);
    }

    public SelectWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSendListener(SendListener listener) {
        this.sendListener = listener;
    }

    /** 设置选项 */
    public void setOptions(final int type, String... options) {
        // type is also captured by each click listener, so items keep the type from the call that
        // created them, even if the field changes later.
        this.type = type;
        removeAllViews();
        for (final String option : options) {
            TextView item = new TextView(getContext());
            item.setText(option);
            item.setPadding(20, 10, 20, 10);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click before any listener is set is dropped without notice.
                    if (sendListener != null) sendListener.notifyMessage(type, option);
                }
            });
            addView(item);
        }
    }
}
