/*
 * Opens the date picker popup, anchored at the clicked view and seeded with the advice fragment's
 * current date; an AdviceDateSelector receives the picked date.
 */
package app.patient.records;

import android.view.View;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.widget.DatePickerPopupWindow;

public class AdviceDateClickListener implements View.OnClickListener{

	public final AdviceFragment adviceFragment;

	public AdviceDateClickListener(AdviceFragment fragment){
		this.adviceFragment = fragment;
	}

	@Override
	public void onClick(View v) {

		// A new selector is made on each click, and it writes back into the same fragment
		// instance.
		DatePickerPopupWindow.show(BaseApp.app, v, adviceFragment.date, new AdviceDateSelector(adviceFragment));
	}
}
