/*
 * Opens a date picker for a LabFragment when the listened view is clicked, starting from the
 * fragment's current date.
 */
package app.patient.records;

import android.view.View;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.widget.DatePickerPopupWindow;

public class LabDateClickListener implements View.OnClickListener {

    public final LabFragment fragment;

    public LabDateClickListener(LabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The picker is anchored to the clicked view, and LabDateSelectListener gets the chosen
        // date for this same fragment.
        DatePickerPopupWindow.show(BaseApp.app, view, fragment.date, new LabDateSelectListener(fragment));
    }

}
