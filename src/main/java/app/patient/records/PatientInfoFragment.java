/*
 * Fills a read-only patient details screen once, when its view is created. The watch number comes
 * from a stored preference and is shown only when not blank. Every other field is copied from the
 * shared BaseApp.bedInfo. If bedInfo is null, those views keep whatever the layout gives them.
 * Nothing refreshes the views later, so changes to bedInfo show only when the view is created
 * again.
 */
package app.patient.records;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.CommonUtils;
import app.util.PrefsHelper;
import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.bean.BedInfo;

public class PatientInfoFragment extends Fragment {


	private TextView tvPatientName;//姓名
	private TextView tvSex;//性别
	private TextView tvBirthday;//出生日期
	private TextView tvInHospitalTime;//入院时间
	private TextView tvPatientNumber;//住院号
	private TextView tvConsumeType;//费别
	private TextView tvDevNumber;//手表编号
	private TextView tvCareLevel;//护理等级
	private TextView tvChargeDoctor;//主治医生
	private TextView tvDutyNurse;//主管护士
	private TextView tvDiagnosis;//诊断
	private TextView tvDiet;//饮食

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.patient_records_info, container, false);

		tvPatientName = v.findViewById(R.id.records_customername);
		tvSex = v.findViewById(R.id.records_sex);
		tvBirthday = v.findViewById(R.id.records_birthday);
		tvInHospitalTime = v.findViewById(R.id.records_inhostime);
		tvPatientNumber = v.findViewById(R.id.records_inhossum);
		tvConsumeType = v.findViewById(R.id.records_xiaofeileibie);
		tvDevNumber = v.findViewById(R.id.records_watch_number);
		tvCareLevel = v.findViewById(R.id.records_hulidengji);
		tvChargeDoctor = v.findViewById(R.id.records_ztysname);
		tvDutyNurse = v.findViewById(R.id.records_zgssname);
		tvDiagnosis = v.findViewById(R.id.records_zhenduan);
		tvDiet = v.findViewById(R.id.records_yinshi);


		// Read from preferences instead of bedInfo, so it can show even when bedInfo is null.
		String devNumber = PrefsHelper.getPref(BaseApp.app, "devNumber");
		// A blank value leaves the view as the layout defines it.
		if(!CommonUtils.isBlank(devNumber)){
			tvDevNumber.setText(devNumber);
		}

		BedInfo bedInfo = BaseApp.bedInfo;

		if(bedInfo!=null){
			tvPatientName.setText(bedInfo.getPatientName());
			tvSex.setText(bedInfo.getSex());
			String birthday = bedInfo.getT_birthday();
			// Only strings longer than 10 characters are cut to their first 10. For example, a
			// 19-character value keeps characters 0 to 9, while a value of 10 or fewer is shown
			// unchanged.
			if(birthday!=null && birthday.length()>10){
				birthday = birthday.substring(0,10);
			}
			tvBirthday.setText(birthday);

			String times = bedInfo.getInHospitalTime();
			// Same 10-character cut as the birthday.
			if(times!=null && times.length()>10){
				times = times.substring(0,10);
			}
			tvInHospitalTime.setText(times);
			// The remaining fields are copied as is, without trimming.
			tvPatientNumber.setText(bedInfo.getT_inhos_number());
			tvConsumeType.setText(bedInfo.getT_consume_type());
			tvCareLevel.setText(bedInfo.getCareLevel());
			tvChargeDoctor.setText(bedInfo.getChargeDoctor());
			tvDutyNurse.setText(bedInfo.getDutyNurseName());
			tvDiagnosis.setText(bedInfo.getDiagnosis());

			tvDiet.setText(bedInfo.getDiet());

		}

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
