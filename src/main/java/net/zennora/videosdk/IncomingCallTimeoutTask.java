/*
 * Timer task for the incoming ring: when it fires on the Timer thread it posts to the activity's
 * UI thread, and if no path has ended the call yet, logs the timeout in seconds and rejects
 * through the activity's reject().
 */
package net.zennora.videosdk;

import java.util.TimerTask;

/**
 * 超时
 */
public class IncomingCallTimeoutTask extends TimerTask {
    private final IncomingCallRingActivity activity;
    final int timeoutSeconds;
    public IncomingCallTimeoutTask(IncomingCallRingActivity activity, int timeoutSeconds) {
        this.activity = activity;
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rejectOnTimeout(timeoutSeconds);
            }
        });
    }

    public void rejectOnTimeout(int timeoutSeconds) {
        if(activity.processed) return;
        IncomingCallRingActivity.logger.info("incoming call timeout("+timeoutSeconds+"s)");
        activity.reject();
    }
}
