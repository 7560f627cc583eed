/*
 * Switches the fragment on the user screen when a different row is tapped. The row item's id,
 * narrowed to int, chooses the fragment through UserActivity.switchFragment, and then the adapter
 * highlights the new row. Fast repeat taps and taps on the row already selected do nothing.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import app.util.ClickGuard;
import com.alvatro.ctk.activity.UserActivity;

public class UserItemClickListener implements AdapterView.OnItemClickListener {
    public final UserActivity activity;

    public UserItemClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickGuard.isFastClick()) return;
        if (position != activity.adapter.selectedPosition) {
            UserActivity.switchFragment(activity, (int) activity.infoList.get(position).getId());
            activity.adapter.selectedPosition = position;
            activity.adapter.notifyDataSetChanged();
        }
    }
}
