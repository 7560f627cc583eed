package app.patient.records;

import app.util.DebugLog;

import com.alvatro.ctk.widget.DatePickerPopupWindow;

/**
 * Applies a picked date to OperationFragment and reloads it.
 */
public class OperationDateSelectListener implements DatePickerPopupWindow.OnDateSelectListener {

    public final OperationFragment fragment;

    public OperationDateSelectListener(OperationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(int i, String s) {
        DebugLog.logLong("onSelect", "DatePickerPopupWindow=>"+s+"===="+i);
        fragment.dateText.setText(s);
        // Store the date before loadOperations, which reads it for both the begin and end bounds.
        fragment.date = s;
        fragment.loadOperations();
    }

}
