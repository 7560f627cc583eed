package app.patient.records;

import app.util.DebugLog;

import com.alvatro.ctk.widget.DatePickerPopupWindow;

/**
 * Applies a picked date to AdviceFragment2 and reloads it.
 */
public class AdviceDateSelectListener implements DatePickerPopupWindow.OnDateSelectListener {

    public final AdviceFragment2 fragment;

    public AdviceDateSelectListener(AdviceFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(int i, String s) {
        DebugLog.logLong("onSelect", "DatePickerPopupWindow=>"+s+"===="+i);
        fragment.dateText.setText(s);
        // Store the date before loadAdvice, which reads it for both the begin and end bounds.
        fragment.date = s;
        fragment.loadAdvice();
    }

}
