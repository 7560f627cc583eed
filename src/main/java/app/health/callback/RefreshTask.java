/*
 * On each run, this timer task posts an empty message 0 to the activity's timerHandler, which
 * moves the work off the Timer thread.
 */
package app.health.callback;

import com.alvatro.health.activity.MainActivity;

import java.util.TimerTask;

public class RefreshTask extends TimerTask {

    public final MainActivity activity;

    public RefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.timerHandler.sendEmptyMessage(0);
    }
}
