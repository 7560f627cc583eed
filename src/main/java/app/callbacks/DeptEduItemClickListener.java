/*
 * Switches the department on the education screen. A tap on a different department row loads that
 * department's items through DeptEduActivity.loadEdus. Fast repeat taps and taps on the row that
 * is already selected are ignored.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import app.util.ClickGuard;
import com.alvatro.ctk.activity.DeptEduActivity;

public class DeptEduItemClickListener implements AdapterView.OnItemClickListener {
    public final DeptEduActivity activity;

    public DeptEduItemClickListener(DeptEduActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickGuard.isFastClick()) return;
        if (position == activity.deptAdapter.selectedPosition) return;
        DeptEduActivity.loadEdus(activity, position);
    }
}
