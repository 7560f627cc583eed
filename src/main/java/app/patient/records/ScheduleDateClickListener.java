/*
 * Opens DatePickerPopupWindow for the tapped view, passing ScheduleCheckFragment's current date,
 * and routes the pick to a new ScheduleDateSelectListener that reloads that fragment.
 */
package app.patient.records;

import android.view.View;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.widget.DatePickerPopupWindow;

public class ScheduleDateClickListener implements View.OnClickListener {

    public final ScheduleCheckFragment fragment;

    public ScheduleDateClickListener(ScheduleCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A new select listener is made on each tap, always bound to the same fragment.
        DatePickerPopupWindow.show(BaseApp.app, view, fragment.date, new ScheduleDateSelectListener(fragment));
    }

}
