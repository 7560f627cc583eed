package app.patient.records;

import android.view.View;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.widget.DatePickerPopupWindow;

/**
 * Opens the date picker at nurseTaskFragment's current date and hands the pick to a
 * NurseTaskDateSelectListener for that fragment.
 */
public class NurseTaskDateClickListener implements View.OnClickListener{

	public final NurseTaskFragment nurseTaskFragment;

	public NurseTaskDateClickListener(NurseTaskFragment fragment){
		this.nurseTaskFragment = fragment;
	}

	@Override
	public void onClick(View v) {

		DatePickerPopupWindow.show(BaseApp.app, v, nurseTaskFragment.date, new NurseTaskDateSelectListener(nurseTaskFragment));
	}
}
