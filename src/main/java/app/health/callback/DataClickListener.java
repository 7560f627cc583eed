/*
 * Opens the data screen on each click of the attached view, launching it through the shared
 * AppContext.context.
 */
package app.health.callback;

import android.content.Intent;
import android.view.View;

import com.alvatro.health.activity.DataActivity;
import com.alvatro.health.activity.MainActivity;

public class DataClickListener implements View.OnClickListener {
    public DataClickListener(MainActivity activity) {
    }

    @Override
    public void onClick(View v) {
        int code = DataActivity.UNSET;
        Intent intent = new Intent();
        intent.setClass(AppContext.context, DataActivity.class);
        // The new-task flag lets startActivity work from a context that is not itself an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.context.startActivity(intent);
    }
}
