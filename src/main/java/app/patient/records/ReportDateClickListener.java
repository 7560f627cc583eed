package app.patient.records;

import android.view.View;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.widget.DatePickerPopupWindow;

/**
 * Opens the date picker at reportFragment's current date and hands the pick to a
 * NurseDateSelectListener for that fragment.
 */
public class ReportDateClickListener implements View.OnClickListener{

	public final NurseTaskFragment reportFragment;

	public ReportDateClickListener(NurseTaskFragment fragment){
		this.reportFragment = fragment;
	}

	@Override
	public void onClick(View v) {

		DatePickerPopupWindow.show(BaseApp.app, v, reportFragment.date, new NurseDateSelectListener(reportFragment));
	}
}
