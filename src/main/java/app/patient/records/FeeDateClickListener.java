/*
 * Opens the date picker popup at the clicked view, starting from the fee fragment's current date;
 * the picked date goes to a FeeDateSelector.
 */
package app.patient.records;

import android.view.View;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.widget.DatePickerPopupWindow;

public class FeeDateClickListener implements View.OnClickListener{

	public final FeeFragment feeFragment;

	public FeeDateClickListener(FeeFragment fragment){
		this.feeFragment = fragment;
	}

	@Override
	public void onClick(View v) {

		// Each click creates a new selector bound to the same fragment instance.
		DatePickerPopupWindow.show(BaseApp.app, v, feeFragment.date, new FeeDateSelector(feeFragment));
	}
}
