/*
 * Applies a date picked in the popup to the fee fragment: it updates the title, stores the date
 * and reloads the fee list.
 */
package app.patient.records;

import app.util.DebugLog;
import com.alvatro.ctk.widget.DatePickerPopupWindow;

public class FeeDateSelector  implements DatePickerPopupWindow.OnDateSelectListener {

	public final FeeFragment feeFragment;

	public FeeDateSelector(FeeFragment fragment) {
		this.feeFragment = fragment;
	}

	@Override
	public void onSelect(int btnId, String date) {

		DebugLog.logLong("onSelect", "DatePickerPopupWindow=>" + date + "====" + btnId);

		feeFragment.dateView.setText(date);
		// Set before loadFee, which reads this field for both ends of the query.
		feeFragment.date = date;//更新时间
		feeFragment.loadFee();
	}
}
