/*
 * Opens the device-binding screen on each click of the attached view, launching it through the
 * shared AppContext.context.
 */
package app.health.callback;

import android.content.Intent;
import android.view.View;

import com.alvatro.health.activity.BindDeviceActivity;
import com.alvatro.health.activity.MainActivity;

public class BindDeviceClickListener implements View.OnClickListener {
    public BindDeviceClickListener(MainActivity activity) {
    }

    @Override
    public void onClick(View v) {
        int code = BindDeviceActivity.UNSET;
        Intent intent = new Intent();
        intent.setClass(AppContext.context, BindDeviceActivity.class);
        // Android requires the new-task flag when an activity is started from a context that is
        // not itself an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.context.startActivity(intent);
    }
}
