/*
 * Timer task that sends message 1 to the activity's timeHandler on each run, so the work for each
 * tick happens on the handler's thread instead of the Timer thread.
 */
package app.callbacks;

import com.alvatro.ctk.activity.TakeOxyActivity;

import java.util.TimerTask;

public class TakeOxyTimerTask extends TimerTask {
    public final TakeOxyActivity activity;
    public TakeOxyTimerTask(TakeOxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.timeHandler.sendEmptyMessage(1);
    }
}
