/*
 * Puts the bed-settings screen into its downloading state by showing the install view and
 * relabelling the update button. Because it changes views, it has to be run on the UI thread.
 */
package app.callbacks;

import android.view.View;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BedSetActivity;

public class ShowBedSetTextRunnable implements Runnable {
    public final BedSetActivity activity;

    public ShowBedSetTextRunnable(BedSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.installView.setVisibility(View.VISIBLE);
        activity.updateButton.setText(activity.getString(R.string.status_downloading));
    }
}
