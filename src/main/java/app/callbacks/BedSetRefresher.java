/*
 * Runnable that calls BedSetActivity.loadSettings each time it runs, so a settings reload can be
 * scheduled as a task.
 */
package app.callbacks;

import com.alvatro.ctk.activity.BedSetActivity;

public class BedSetRefresher implements Runnable {
    public final BedSetActivity activity;

    public BedSetRefresher(BedSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadSettings();
    }
}
