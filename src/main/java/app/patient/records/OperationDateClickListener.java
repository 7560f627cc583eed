package app.patient.records;

import android.view.View;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.widget.DatePickerPopupWindow;

/**
 * Opens the date picker for OperationFragment, starting at that fragment's current date.
 */
public class OperationDateClickListener implements View.OnClickListener {

    public final OperationFragment fragment;

    public OperationDateClickListener(OperationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The picked date goes to OperationDateSelectListener, which reloads the same fragment.
        DatePickerPopupWindow.show(BaseApp.app, view, fragment.date, new OperationDateSelectListener(fragment));
    }

}
