package app.callbacks;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.MainActivity;

/**
 * Shows the Video_CallTarget_Busy message.
 */
public class ShowToastRunnable implements Runnable {
    public final MainActivity activity;

    public ShowToastRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        g4.a_2.c(activity, activity.getString(R.string.Video_CallTarget_Busy), 0, true).show();
    }
}
