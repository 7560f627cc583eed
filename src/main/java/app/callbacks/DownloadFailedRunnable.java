/*
 * Shows the failed status on the BedSet activity and resets the button text to install. It changes
 * views, so it must be posted to the UI thread.
 */
package app.callbacks;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BedSetActivity;

public class DownloadFailedRunnable implements Runnable {
    public final BedSetActivity activity;

    public DownloadFailedRunnable(BedSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.installView.setText(activity.getString(R.string.status_failed));
        activity.updateButton.setText(activity.getString(R.string.status_install));
    }
}
