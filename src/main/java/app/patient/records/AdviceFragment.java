/*
 * Shows one day's advice entries for the logged-in patient in a list. onCreateView binds an
 * AdviceAdapter to the list, hooks the title date area to AdviceDateClickListener and triggers the
 * first load. loadAdvice posts the patient id and the fragment's date to the server. On a success
 * response it builds a new list from the "body" array and hands that list to the adapter. The date
 * field is shared state: AdviceDateSelector overwrites it and calls loadAdvice again, so each pick
 * replaces the displayed entries.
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

import app.adapter.AdviceAdapter;
import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.JsonUtils;
import app.util.ToastUtils;
import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.bean.AdviceInfo;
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

public class AdviceFragment extends Fragment {

	/**
	 * Starts empty, and onCreateView gives this same instance to the adapter. Each successful load
	 * replaces the field with a new list.
	 */
	public List<AdviceInfo> adviceList = new ArrayList<>();

	public static final int defaultIndex = 0;

	public TextView dateView;
	public ListView listView;

	/**
	 * Sent as both beginTime and endTime, so each query spans only this one day.
	 */
	public String date = CommonUtils.getTodayDate();//日期变更， 默认今天

	public AdviceAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.patient_advice, container, false);

		dateView = v.findViewById(R.id.tv_toolbar_title);
		listView = v.findViewById(R.id.advice_listview);
		adapter = new AdviceAdapter(BaseApp.app);
		adapter.adviceList = adviceList;
		listView.setAdapter(adapter);

		LinearLayout ll = v.findViewById(R.id.title_date_select);
		ll.setOnClickListener(new AdviceDateClickListener(this));

		dateView.setText(date);
		// First load uses today's date. It runs after the title text is set, so the title and the
		// requested day match.
		loadAdvice();
		return v;
	}

	public final void loadAdvice(){
		try{
			final User user = BaseApp.user;
			// Without a user, or with a blank id, no request is sent and the list keeps what it
			// already shows.
			if(user==null || CommonUtils.isBlank(user.getId())){
				return;
			}
			String id = BaseApp.user.getId();

			Map<String, Object> params = new HashMap<>();
			params.put("patientNo", id);
			params.put("beginTime", date);
			params.put("endTime", date);

			ApiClient.getInstance().request("/android/getAdvice", params, new Callback<JSONObject>() {
				@Override
				public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

					try{

						JSONObject json = response.body();

						DebugLog.logLong("getAdvice", json.toString());

						// If the server does not report success, nothing changes on screen.
						if(CommonUtils.isSuccessResponse(json)) {

							JSONArray cust_array = json.getJSONArray("body");
							// A fresh list is built instead of clearing the old one. An empty
							// "body" array yields an empty list.
							adviceList = new ArrayList<>();

							for (int i = 0; i < cust_array.length(); i++) {

								JSONObject jsonobj = cust_array.getJSONObject(i);

								AdviceInfo adv = new AdviceInfo();

								adv.setName(JsonUtils.getStringOrEmpty(jsonobj,"t_name"));
								adv.setType(JsonUtils.getStringOrEmpty(jsonobj,"t_type"));
								adv.setId(JsonUtils.getStringOrEmpty(jsonobj,"t_sn"));
								adv.setPrice(JsonUtils.getStringOrEmpty(jsonobj,"t_price"));
								adv.setTime(JsonUtils.getStringOrEmpty(jsonobj,"t_time"));
								adviceList.add(adv);
							}

							// The adapter still holds the previous list, so it must get the new
							// reference before notifyDataSetChanged redraws.
							adapter.adviceList = adviceList;
							adapter.notifyDataSetChanged();
						}
					}
					catch (Exception e){
						// Parsing errors, such as a missing "body" array, are logged and shown as
						// a toast, and the old list stays.
						e.printStackTrace();
						DebugLog.logLong("getAdvice", e.getMessage());

						ToastUtils.showToast("数据异常:100");
					}
				}

				@Override
				public void onFailure(Call<JSONObject> call, Throwable t) {
					// On network failure the error is logged and a toast is shown; the current
					// list is kept.
					DebugLog.logLong("getAdvice", t.toString());
					ToastUtils.showToast("获取数据失败");
				}
			});
		}
		catch(Exception e){
			// Errors thrown while building or queuing the request are only logged.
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
