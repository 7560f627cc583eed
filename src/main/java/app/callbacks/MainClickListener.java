package app.callbacks;

import android.view.View;

import com.alvatro.ctk.activity.MainActivity;

/**
 * Sends every click to showPasswordDialog with 0 as the second argument.
 */
public class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPasswordDialog(view, 0);
    }
}
