/*
 * Applies a date picked in DatePickerPopupWindow to LabFragment: it shows the date, stores it as
 * the query day and reloads that day's rows.
 */
package app.patient.records;

import app.util.DebugLog;

import com.alvatro.ctk.widget.DatePickerPopupWindow;

public class LabDateSelectListener implements DatePickerPopupWindow.OnDateSelectListener {

    public final LabFragment fragment;

    public LabDateSelectListener(LabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(int btnId, String date) {
        DebugLog.logLong("onSelect", "DatePickerPopupWindow=>"+date+"===="+btnId);
        fragment.dateText.setText(date);
        // Must be set before loadLab, which reads date for both beginTime and endTime.
        fragment.date = date;
        fragment.loadLab();
    }

}
