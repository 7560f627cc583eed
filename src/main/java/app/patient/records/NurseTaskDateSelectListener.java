/*
 * Applies a date picked in DatePickerPopupWindow to NurseTaskFragment: it shows the date, stores
 * it as the query day and reloads that day's tasks.
 */
package app.patient.records;

import app.util.DebugLog;

import com.alvatro.ctk.widget.DatePickerPopupWindow;

public class NurseTaskDateSelectListener implements DatePickerPopupWindow.OnDateSelectListener {

    public final NurseTaskFragment fragment;

    public NurseTaskDateSelectListener(NurseTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(int btnId, String date) {
        DebugLog.logLong("onSelect", "DatePickerPopupWindow=>"+date+"===="+btnId);
        fragment.dateText.setText(date);
        // Written before loadTasks, which sends date as both beginTime and endTime.
        fragment.date = date;
        fragment.loadTasks();
    }

}
