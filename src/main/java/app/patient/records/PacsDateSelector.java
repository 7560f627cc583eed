/*
 * Applies a date picked in the popup to the PACS fragment: it shows the date in the title, stores
 * it, then reloads the list.
 */
package app.patient.records;

import app.util.DebugLog;
import com.alvatro.ctk.widget.DatePickerPopupWindow;

public class PacsDateSelector  implements DatePickerPopupWindow.OnDateSelectListener {

	public final PacsFragment pacsFragment;

	public PacsDateSelector(PacsFragment fragment) {
		this.pacsFragment = fragment;
	}

	@Override
	public void onSelect(int btnId, String date) {

		DebugLog.logLong("onSelect", "DatePickerPopupWindow=>" + date + "====" + btnId);

		pacsFragment.dateView.setText(date);
		// Stored before loadPacs, which reads it for both query bounds.
		pacsFragment.date = date;//更新时间
		pacsFragment.loadPacs();
	}
}
