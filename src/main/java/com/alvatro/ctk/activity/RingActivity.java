/*
 * Shows a busy notice until the user closes it or a CALL_CANCEL event arrives. While it exists, it
 * is recorded in BaseApp.ringActivity.
 */
package com.alvatro.ctk.activity;

import android.os.Bundle;
import android.view.View;

import com.alvatro.ctk.R;
import com.alvatro.ctk.service.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shown when the called nurse is busy; closes when the call is cancelled (CALL_CANCEL) or on the
 * close button.
 */
public class RingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring);
        findViewById(R.id.ring_close).setOnClickListener(this);
        BaseApp.ringActivity = this;
        // Registration lasts from onCreate to onDestroy, so a CALL_CANCEL posted by
        // BaseApp.sendRingCancel closes this screen even while it is stopped.
        EventBus.getDefault().register(this);
    }

    /**
     * MAIN mode runs finish on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == MessageEvent.CALL_CANCEL) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The shared reference is cleared only if it still points here, so a newer ring screen
        // keeps its entry.
        if (BaseApp.ringActivity == this) {
            BaseApp.ringActivity = null;
        }
    }
}
