/*
 * Applies a date picked in the popup to the advice fragment: it shows the date in the title,
 * stores it, then reloads advice for that day.
 */
package app.patient.records;

import app.util.DebugLog;
import com.alvatro.ctk.widget.DatePickerPopupWindow;

public class AdviceDateSelector implements DatePickerPopupWindow.OnDateSelectListener {

	public final AdviceFragment adviceFragment;

	public AdviceDateSelector(AdviceFragment fragment) {
		this.adviceFragment = fragment;
	}

	@Override
	public void onSelect(int btnId, String date) {

		DebugLog.logLong("onSelect", "DatePickerPopupWindow=>" + date + "====" + btnId);

		adviceFragment.dateView.setText(date);
		// Stored before loadAdvice runs, because loadAdvice reads this field for the query range.
		adviceFragment.date = date;//更新时间
		adviceFragment.loadAdvice();
	}
}
