/*
 * Opens the date picker popup at the clicked view, starting from the PACS fragment's current date,
 * and routes the choice to a PacsDateSelector.
 */
package app.patient.records;

import android.view.View;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.widget.DatePickerPopupWindow;

public class PacsDateClickListener implements View.OnClickListener{

	public final PacsFragment pacsFragment;

	public PacsDateClickListener(PacsFragment fragment){
		this.pacsFragment = fragment;
	}

	@Override
	public void onClick(View v) {

		// Each click creates a new selector tied to the same fragment.
		DatePickerPopupWindow.show(BaseApp.app, v, pacsFragment.date, new PacsDateSelector(pacsFragment));
	}
}
