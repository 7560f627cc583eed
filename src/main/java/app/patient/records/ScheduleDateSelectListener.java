/*
 * Applies a date picked in DatePickerPopupWindow to ScheduleCheckFragment: it shows the date,
 * stores it as the query day and reloads that day's checks.
 */
package app.patient.records;

import app.util.DebugLog;

import com.alvatro.ctk.widget.DatePickerPopupWindow;

public class ScheduleDateSelectListener implements DatePickerPopupWindow.OnDateSelectListener {

    public final ScheduleCheckFragment fragment;

    public ScheduleDateSelectListener(ScheduleCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(int btnId, String date) {
        DebugLog.logLong("onSelect", "DatePickerPopupWindow=>"+date+"===="+btnId);
        fragment.dateText.setText(date);
        // Must be stored before loadScheduleCheck, which reads date for both ends of the query
        // range.
        fragment.date = date;
        fragment.loadScheduleCheck();
    }

}
