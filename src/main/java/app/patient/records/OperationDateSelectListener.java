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
    public void onSelect(int btnId, String date) {
        DebugLog.logLong("onSelect", "DatePickerPopupWindow=>"+date+"===="+btnId);
        fragment.dateText.setText(date);
        // Store the date before loadOperations, which reads it for both the begin and end bounds.
        fragment.date = date;
        fragment.loadOperations();
    }

}
