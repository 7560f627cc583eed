package app.patient.records;

import app.util.DebugLog;

import com.alvatro.ctk.widget.DatePickerPopupWindow;

/**
 * Applies a picked date to ScheduleCheckFragment and reloads it.
 */
public class ScheduleDateSelectListener implements DatePickerPopupWindow.OnDateSelectListener {

    public final ScheduleCheckFragment fragment;

    public ScheduleDateSelectListener(ScheduleCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(int i, String s) {
        DebugLog.logLong("onSelect", "DatePickerPopupWindow=>"+s+"===="+i);
        fragment.dateText.setText(s);
        // The date must be set before loadScheduleCheck, which sends it as both the begin and end
        // bound.
        fragment.date = s;
        fragment.loadScheduleCheck();
    }

}
