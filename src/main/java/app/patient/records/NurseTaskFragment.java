/*
 * Lists one patient's nurse tasks for a single day from /android/getNurseTask. onCreateView binds
 * NurseTaskAdapter to the tasks list, shows the date and calls loadTasks.
 * NurseTaskDateSelectListener later changes date and dateText and calls loadTasks again. Each
 * successful reply maps the body array into NurseTaskInfo objects and swaps the new list into both
 * this fragment and the adapter before refreshing the ListView.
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

import app.adapter.NurseTaskAdapter;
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

public class NurseTaskFragment extends Fragment {
    public static final int DEFAULT_MODE = 0;

    /**
     * A successful reply replaces this with a new list and assigns the same object to
     * adapter.nurseTaskList.
     */
    public List<NurseTaskInfo> tasks = new ArrayList<>();
    public ListView listView;
    public NurseTaskAdapter adapter;
    /**
     * This is the query day. The constructor sets it to today, and NurseTaskDateSelectListener
     * replaces it on a pick.
     */
    public String date;
    public TextView dateText;

    public NurseTaskFragment() {
        date = CommonUtils.getTodayDate();
    }


    /**
     * Sends nothing when BaseApp.user is null or has a blank id. adapter must already exist,
     * because the reply writes into it. An exception while starting the request is only logged.
     */
    public final void loadTasks() {
        try {

            User cached = BaseApp.user;
            if (cached == null || CommonUtils.isBlank(cached.getId())) {
                return;
            }
            String userId = BaseApp.user.getId();

            // beginTime and endTime are the same, so the server is asked for one day only.
            HashMap params = new HashMap<>();
            params.put("patientNo",userId);
            params.put("beginTime",date);
            params.put("endTime",date);

            ApiClient.getInstance().request("/android/getNurseTask", params,
                    new Callback<JSONObject>() {

                        @Override
                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                            try {
                                JSONObject json = response.body();
                                // An empty response body leaves the current tasks on screen, with
                                // no toast.
                                if (json == null) {
                                    return;
                                }
                                DebugLog.logLong("getNurseTask",json.toString());

                                // When the reply is not judged successful, nothing changes and no
                                // message is shown.
                                if (CommonUtils.isSuccessResponse(json)) {
                                    //处理结果
                                    JSONArray body = json.getJSONArray("body");
                                    // Starts from an empty list each time. A zero-length body
                                    // therefore clears the list, and a body of two objects shows
                                    // exactly two tasks.
                                    tasks = new ArrayList<>();

                                    for (int i = 0; i < body.length(); i++) {
                                        JSONObject item = body.getJSONObject(i);

                                        NurseTaskInfo info = new NurseTaskInfo();
                                        // The server's t_task_* keys fill the name, nurse, dept
                                        // and status fields; t_sn, t_time and t_content fill id,
                                        // time and content.
                                        info.setId(JsonUtils.getStringOrEmpty(item,"t_sn"));
                                        info.setTime(JsonUtils.getStringOrEmpty(item,"t_time"));
                                        info.setName(JsonUtils.getStringOrEmpty(item,"t_task_name"));
                                        info.setNurse(JsonUtils.getStringOrEmpty(item,"t_task_nurse"));
                                        info.setDept(JsonUtils.getStringOrEmpty(item,"t_task_dept"));
                                        info.setStatus(JsonUtils.getStringOrEmpty(item,"t_task_status"));
                                        info.setContent(JsonUtils.getStringOrEmpty(item,"t_content"));
                                        tasks.add(info);
                                    }
                                    adapter.nurseTaskList = tasks;
                                    adapter.notifyDataSetChanged();
                                }



                            } catch (Exception e1) {
                                // Any JSONException from a missing or non-array body, or from a
                                // non-object element, ends up here. The adapter keeps its previous
                                // list, and the data-error toast shows.
                                e1.printStackTrace();
                                DebugLog.logLong("getNurseTask", e1.getMessage());
                                ToastUtils.showToast("数据异常:100");
                            }
                        }

                        @Override
                        public void onFailure(Call<JSONObject> call, Throwable t) {
                            // On a network or conversion failure the error is logged and a toast
                            // is shown; the list is not touched.
                            DebugLog.logLong("getNurseTask", t.toString());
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
        View view = layoutInflater.inflate(R.layout.fragment_nurse_task, viewGroup, false);

        dateText = view.findViewById(R.id.date_text);
        listView = view.findViewById(R.id.list);

        adapter = new NurseTaskAdapter(BaseApp.app);
        // Created and bound before loadTasks below, so the callback always has an adapter to fill.
        adapter.nurseTaskList = tasks;
        listView.setAdapter(adapter);

        LinearLayout dateLayout = view.findViewById(R.id.date_layout);
        // NurseTaskDateSelectListener is the select listener for this fragment; on a pick it sets
        // date and dateText and calls loadTasks.
        dateLayout.setOnClickListener(new NurseTaskDateClickListener(this));


        // Shows today on the first creation, or the last chosen day when the view is rebuilt on
        // the same instance.
        dateText.setText(date);
        // Runs on each view creation, so returning to the fragment reloads the stored date.
        loadTasks();



        return view;
    }

    @Override
    public void onDestroyView() {
        // Only calls Fragment; the view and adapter fields keep their last values.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
