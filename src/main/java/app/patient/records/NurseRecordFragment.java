/*
 * Shows one day's nurse records for the logged-in patient. onCreateView binds a TwdAdapter to the
 * list, hooks the title date area to NurseRecordDateClickListener and performs the first load.
 * loadNurseRecords posts the patient id and the date to "/android/getNurseRecord". Each element of
 * a successful response's "body" array becomes a TwdInfo in a new list, and that list replaces the
 * adapter's twdList. NurseRecordDateSelector writes the date field and calls loadNurseRecords, so
 * picking a date replaces the shown records.
 */
package app.patient.records;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapter.TwdAdapter;
import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.JsonUtils;
import app.util.ToastUtils;
import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.bean.TwdInfo;
import com.alvatro.ctk.bean.User;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import net.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NurseRecordFragment extends Fragment{

	public static final int defaultIndex = 0;

	/**
	 * Empty at first and handed to the adapter. Each successful load replaces it with a new list.
	 */
	public List<TwdInfo> nurseList = new ArrayList<>();

	public TextView dateView;
	public ListView listView;

	/**
	 * Serves as both beginTime and endTime, limiting a query to this single day.
	 */
	public String date = CommonUtils.getTodayDate();//日期变更， 默认今天

	public TwdAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.patient_nurse_record, container, false);

		dateView = v.findViewById(R.id.tv_toolbar_title);
		listView = v.findViewById(R.id.advice_listview);
		adapter = new TwdAdapter(BaseApp.app);
		adapter.twdList = nurseList;
		listView.setAdapter(adapter);

		LinearLayout ll = v.findViewById(R.id.title_date_select);
		ll.setOnClickListener(new NurseRecordDateClickListener(this));

		dateView.setText(date);
		// First load, for today's date, after the title shows that date.
		loadNurseRecords();
		return v;
	}

	public final void loadNurseRecords(){
		try{

			final User user = BaseApp.user;
			// No request without a user or with a blank user id; the list is left untouched.
			if(user==null || CommonUtils.isBlank(user.getId())){
				return;
			}
			String id = BaseApp.user.getId();

			Map<String, Object> params = new HashMap<>();
			params.put("patientNo", id);
			params.put("beginTime", date);
			params.put("endTime", date);

			ApiClient.getInstance().request("/android/getNurseRecord", params, new Callback<JSONObject>() {
				@Override
				public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

					try{

						JSONObject json = response.body();
						// A response with no parsed body is dropped silently, and the current
						// records stay.
						if(null==json){
							return;
						}

						DebugLog.logLong("getNurseRecord", json.toString());

						if(CommonUtils.isSuccessResponse(json)) {

							JSONArray cust_array = json.getJSONArray("body");
							// A new list is built rather than clearing the old one. An empty array
							// gives an empty list.
							nurseList = new ArrayList<>();

							for (int i = 0; i < cust_array.length(); i++) {

								JSONObject jsonobj = cust_array.getJSONObject(i);

								TwdInfo t = new TwdInfo();

								// Twelve t_ keys are copied, each into the setter whose name
								// matches the key after its t_ prefix.
								t.setId(JsonUtils.getStringOrEmpty(jsonobj,"t_sn"));
								t.setTime(JsonUtils.getStringOrEmpty(jsonobj,"t_time"));
								t.setTw(JsonUtils.getStringOrEmpty(jsonobj,"t_tw"));
								t.setMb(JsonUtils.getStringOrEmpty(jsonobj,"t_mb"));
								t.setXl(JsonUtils.getStringOrEmpty(jsonobj,"t_xl"));
								t.setHx(JsonUtils.getStringOrEmpty(jsonobj,"t_hx"));
								t.setXy(JsonUtils.getStringOrEmpty(jsonobj,"t_xy"));
								t.setR_name(JsonUtils.getStringOrEmpty(jsonobj,"t_r_name"));
								t.setR_value(JsonUtils.getStringOrEmpty(jsonobj,"t_r_value"));
								t.setR_method(JsonUtils.getStringOrEmpty(jsonobj,"t_r_method"));
								t.setC_name(JsonUtils.getStringOrEmpty(jsonobj,"t_c_name"));
								t.setC_value(JsonUtils.getStringOrEmpty(jsonobj,"t_c_value"));
								nurseList.add(t);
							}

							// The adapter keeps its own reference, so twdList is reassigned before
							// notifyDataSetChanged.
							adapter.twdList = nurseList;
							adapter.notifyDataSetChanged();
						}
					}
					catch (Exception e){
						// Exceptions while reading the JSON are logged and shown as a toast,
						// without touching the list.
						e.printStackTrace();
						DebugLog.logLong("getNurseRecord", e.getMessage());

						ToastUtils.showToast("数据异常:100");
					}
				}

				@Override
				public void onFailure(Call<JSONObject> call, Throwable t) {
					// Network failure is only logged and reported with a toast.
					DebugLog.logLong("getNurseRecord", t.toString());
					ToastUtils.showToast("获取数据失败");
				}
			});
		}
		catch(Exception e){
			// Errors while preparing or queuing the request are only logged.
			Log.e("getAdviceList", e.getMessage());
		}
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
