/*
 * When focus changes on the attached view, whether gained or lost, asks the activity to redraw its
 * views and then sets the confirm button's label back to "确认" (confirm).
 */
package app.health.callback;

import android.view.View;

import com.alvatro.health.activity.MainActivity;

public class ConfirmFocusListener implements View.OnFocusChangeListener {

    public final MainActivity activity;

    public ConfirmFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        MainActivity activity = this.activity;
        int unset = MainActivity.UNSET;
        activity.refreshView();
        this.activity.confirmButton.setText("确认");
    }
}
