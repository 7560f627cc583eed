/*
 * Lists one patient's scheduled checks for a single day from /android/getScheduleCheck, using
 * NurseTaskInfo objects in ScheduleCheckAdapter. onCreateView binds the adapter to items, wires
 * the date row to ScheduleDateClickListener, shows the date and calls loadScheduleCheck. A pick
 * then flows through ScheduleDateSelectListener, which sets date and dateText and calls
 * loadScheduleCheck. Each successful reply replaces items and adapter.items with the same new list
 * before refreshing the ListView.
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

import app.adapter.ScheduleCheckAdapter;
import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.JsonUtils;
import app.util.ToastUtils;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.bean.NurseTaskInfo;
import com.alvatro.ctk.bean.User;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleCheckFragment extends Fragment {
    public static final int DEFAULT_MODE = 0;

    /**
     * A successful reply replaces this with a fresh list and gives that same object to
     * adapter.items.
     */
    public List<NurseTaskInfo> items = new ArrayList<>();
    public ListView listView;
    public ScheduleCheckAdapter adapter;
    /**
     * Sent as both beginTime and endTime. It starts at today and is replaced by
     * ScheduleDateSelectListener on each pick.
     */
    public String date;
    public TextView dateText;

    public ScheduleCheckFragment() {
        date = CommonUtils.getTodayDate();
    }


    /**
     * Does nothing when no user is cached or the user id is blank. Requires adapter from
     * onCreateView, because the reply writes into it. A failure while issuing the request is
     * logged only.
     */
    public final void loadScheduleCheck() {
        try {

            User cached = BaseApp.user;
            if (cached == null || CommonUtils.isBlank(cached.getId())) {
                return;
            }
            String userId = BaseApp.user.getId();

            // The identical begin and end values restrict the result to the day in date.
            HashMap params = new HashMap<>();
            params.put("patientNo",userId);
            params.put("beginTime",date);
            params.put("endTime",date);

            ApiClient.getInstance().request("/android/getScheduleCheck", params,
                    new Callback<JSONObject>() {

                        @Override
                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                            try {
                                JSONObject json = response.body();
                                // An empty body keeps the current rows, with no toast.
                                if (json == null) {
                                    return;
                                }
                                DebugLog.logLong("getScheduleCheck",json.toString());

                                // A reply that fails the success check leaves the list unchanged,
                                // silently.
                                if (CommonUtils.isSuccessResponse(json)) {
                                    //处理结果
                                    JSONArray body = json.getJSONArray("body");
                                    // Rebuilt from nothing each time. A zero-length body array
                                    // clears the screen, and a body of three objects shows three
                                    // checks.
                                    items = new ArrayList<>();

                                    for (int i = 0; i < body.length(); i++) {
                                        JSONObject item = body.getJSONObject(i);

                                        NurseTaskInfo info = new NurseTaskInfo();

                                        info.setId(JsonUtils.getStringOrEmpty(item,"t_sn"));
                                        info.setTime(JsonUtils.getStringOrEmpty(item,"t_time"));
                                        // Check-specific keys fill the shared NurseTaskInfo type:
                                        // t_check_name becomes name, t_check_dept becomes dept and
                                        // t_task_room becomes room. The nurse field is never set
                                        // here.
                                        info.setName(JsonUtils.getStringOrEmpty(item,"t_check_name"));
                                        info.setDept(JsonUtils.getStringOrEmpty(item,"t_check_dept"));
                                        info.setStatus(JsonUtils.getStringOrEmpty(item,"t_task_status"));
                                        info.setContent(JsonUtils.getStringOrEmpty(item,"t_content"));
                                        info.setRoom(JsonUtils.getStringOrEmpty(item,"t_task_room"));

                                        items.add(info);
                                    }
                                    adapter.items = items;
                                    adapter.notifyDataSetChanged();
                                }

                            } catch (Exception e1) {
                                // Missing or non-array body, or a non-object element, throws
                                // JSONException from org.json and lands here. adapter.items keeps
                                // its previous list, and the data-error toast shows.
                                e1.printStackTrace();
                                DebugLog.logLong("getScheduleCheck", e1.getMessage());
                                ToastUtils.showToast("数据异常:100");
                            }
                        }

                        @Override
                        public void onFailure(Call<JSONObject> call, Throwable t) {
                            // On a network or conversion failure the error is logged and a toast
                            // is shown, with the list left as it was.
                            DebugLog.logLong("getScheduleCheck", t.toString());
                            ToastUtils.showToast("获取数据失败");
                        }


                    });

        } catch(Exception e) {
            Log.e("getAdviceList", e.getMessage());
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_nurse_task4, viewGroup, false);

        dateText = view.findViewById(R.id.date_text);
        listView = view.findViewById(R.id.list);

        adapter = new ScheduleCheckAdapter(BaseApp.app);
        // Bound to items before loadScheduleCheck runs below, so the callback has an adapter to
        // update.
        adapter.items = items;
        listView.setAdapter(adapter);

        LinearLayout dateLayout = view.findViewById(R.id.date_layout);
        // ScheduleDateClickListener targets this fragment and reloads it through
        // ScheduleDateSelectListener.
        dateLayout.setOnClickListener(new ScheduleDateClickListener(this));


        // Shows today initially, or the last picked day if the view is rebuilt on the same
        // fragment.
        dateText.setText(date);

        // Fires on each view creation, so returning here refetches the stored date.
        loadScheduleCheck();


        return view;
    }

    @Override
    public void onDestroyView() {
        // Only calls Fragment; the view and adapter fields keep their last references.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
