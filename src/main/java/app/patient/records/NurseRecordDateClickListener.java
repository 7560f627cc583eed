/*
 * Opens the date picker popup at the clicked view, seeded with the nurse record fragment's current
 * date; the chosen date goes to a NurseRecordDateSelector.
 */
package app.patient.records;

import android.view.View;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.widget.DatePickerPopupWindow;

public class NurseRecordDateClickListener implements View.OnClickListener{

	public final NurseRecordFragment nurseFragment;

	public NurseRecordDateClickListener(NurseRecordFragment fragment){
		this.nurseFragment = fragment;
	}

	@Override
	public void onClick(View v) {

		// A new selector is created per click and always targets this listener's fragment.
		DatePickerPopupWindow.show(BaseApp.app, v, nurseFragment.date, new NurseRecordDateSelector(nurseFragment));
	}
}
