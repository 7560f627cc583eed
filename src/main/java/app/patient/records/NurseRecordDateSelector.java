/*
 * Applies a picked date to the nurse record fragment: it updates the title text, stores the date,
 * then reloads the records for that day.
 */
package app.patient.records;

import app.util.DebugLog;
import com.alvatro.ctk.widget.DatePickerPopupWindow;

public class NurseRecordDateSelector  implements DatePickerPopupWindow.OnDateSelectListener {

	public final NurseRecordFragment nurseFragment;

	public NurseRecordDateSelector(NurseRecordFragment fragment) {
		this.nurseFragment = fragment;
	}

	@Override
	public void onSelect(int btnId, String date) {

		DebugLog.logLong("onSelect", "DatePickerPopupWindow=>" + date + "====" + btnId);

		nurseFragment.dateView.setText(date);
		// Must be stored before loadNurseRecords, which reads it as both query bounds.
		nurseFragment.date = date;//更新时间
		nurseFragment.loadNurseRecords();
	}
}
