/*
 * Shows the call-target-busy error toast on the main activity. VideoCallListener posts it through
 * runOnUiThread when the peer is offline.
 */
package app.callbacks;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.MainActivity;

import toast.StyledToast;

public class ShowToastRunnable implements Runnable {
    public final MainActivity activity;

    public ShowToastRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StyledToast.errorWithDuration(activity, activity.getString(R.string.Video_CallTarget_Busy), 0, true).show();
    }
}
