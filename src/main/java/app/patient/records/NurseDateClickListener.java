package app.patient.records;

import android.view.View;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.widget.DatePickerPopupWindow;

/**
 * Opens the date picker for AdviceFragment2, starting at that fragment's current date.
 */
public class NurseDateClickListener implements View.OnClickListener {

    public final AdviceFragment2 fragment;

    public NurseDateClickListener(AdviceFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The picked date goes to AdviceDateSelectListener, which reloads the same fragment.
        DatePickerPopupWindow.show(BaseApp.app, view, fragment.date, new AdviceDateSelectListener(fragment));
    }

}
