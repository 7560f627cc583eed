/*
 * Click handler that opens SetActivity as a new task from the application-wide context.
 */
package app.health.callback;

import android.content.Intent;
import android.view.View;

import com.alvatro.health.activity.BindDeviceActivity;
import com.alvatro.health.activity.SetActivity;

public class OpenSettingsClickListener implements View.OnClickListener {

    /**
     * The host is not kept; the click uses only AppContext.context.
     */
    public OpenSettingsClickListener(BindDeviceActivity host) {
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // Starts from AppContext.context rather than the activity, so FLAG_ACTIVITY_NEW_TASK
        // is set.
        intent.setClass(AppContext.context, SetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.context.startActivity(intent);
    }
}
