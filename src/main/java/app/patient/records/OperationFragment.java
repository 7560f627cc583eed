/*
 * Lists one patient's operation rows for a single day from /android/getOperation, as AdviceInfo
 * objects shown through AdviceListAdapter. onCreateView binds the adapter to items, shows the date
 * and calls loadOperations. loadOperations sends the cached user's id and the date as both ends of
 * the range. Its asynchronous reply swaps a freshly built list into items and adapter.adviceList,
 * then refreshes the ListView. A date pick reloads the list through the fragment's public date and
 * dateText fields.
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

import app.adapter.AdviceListAdapter;
import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.JsonUtils;
import app.util.ToastUtils;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.bean.AdviceInfo;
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

public class OperationFragment extends Fragment {
    public static final int DEFAULT_MODE = 0;

    /**
     * Each successful reply gives this field a new list and assigns that same object to
     * adapter.adviceList.
     */
    public List<AdviceInfo> items = new ArrayList<>();
    public ListView listView;
    public AdviceListAdapter adapter;
    /**
     * This is the one-day query key. It holds today from the constructor until a date pick
     * replaces it.
     */
    public String date;
    public TextView dateText;

    public OperationFragment() {
        date = CommonUtils.getTodayDate();
    }


    /**
     * Returns early with no request when BaseApp.user is missing or its id is blank. Because the
     * callback writes into adapter, onCreateView must have run first. An exception while queuing
     * the request is logged only.
     */
    public final void loadOperations() {
        try {

            User cached = BaseApp.user;
            if (cached == null || CommonUtils.isBlank(cached.getId())) {
                return;
            }
            String userId = BaseApp.user.getId();

            // Using the same date for both ends keeps the result to one day.
            HashMap params = new HashMap<>();
            params.put("patientNo",userId);
            params.put("beginTime",date);
            params.put("endTime",date);

            ApiClient.getInstance().request("/android/getOperation", params,
                    new Callback<JSONObject>() {

                        @Override
                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                            try {
                                JSONObject json = response.body();
                                // A null body leaves the shown rows unchanged and shows no
                                // message.
                                if (json == null) {
                                    return;
                                }
                                DebugLog.logLong("getOperation",json.toString());

                                // A reply that fails the success check is ignored without a toast.
                                if (CommonUtils.isSuccessResponse(json)) {
                                    //处理结果
                                    JSONArray body = json.getJSONArray("body");
                                    // A new list is built instead of clearing the old one. An
                                    // empty body array empties the screen, and a body of four
                                    // objects shows four rows.
                                    items = new ArrayList<>();

                                    for (int i = 0; i < body.length(); i++) {
                                        JSONObject item = body.getJSONObject(i);

                                        AdviceInfo info = new AdviceInfo();
                                        // t_name, t_type, t_sn, t_price and t_time are read into
                                        // name, type, id, price and time.
                                        info.setName(JsonUtils.getStringOrEmpty(item,"t_name"));
                                        info.setType(JsonUtils.getStringOrEmpty(item,"t_type"));
                                        info.setId(JsonUtils.getStringOrEmpty(item,"t_sn"));
                                        info.setPrice(JsonUtils.getStringOrEmpty(item,"t_price"));
                                        info.setTime(JsonUtils.getStringOrEmpty(item,"t_time"));
                                        items.add(info);
                                    }
                                    adapter.adviceList = items;
                                    adapter.notifyDataSetChanged();
                                }

                            } catch (Exception e1) {
                                // Reached for a missing or non-array body, or a non-object
                                // element, because org.json throws JSONException for these.
                                // adapter.adviceList keeps its old list, and the data-error toast
                                // appears.
                                e1.printStackTrace();
                                DebugLog.logLong("getAdvice", e1.getMessage());
                                ToastUtils.showToast("数据异常:100");
                            }
                        }

                        @Override
                        public void onFailure(Call<JSONObject> call, Throwable t) {
                            // On a transport failure the error is logged and a toast is shown; the
                            // rows are not touched.
                            DebugLog.logLong("getAdvice", t.toString());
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
        View view = layoutInflater.inflate(R.layout.fragment_nurse_task2, viewGroup, false);

        dateText = view.findViewById(R.id.date_text);
        listView = view.findViewById(R.id.list);

        // Created before loadOperations runs, because the reply writes into it.
        adapter = new AdviceListAdapter(BaseApp.app);
        adapter.adviceList = items;
        listView.setAdapter(adapter);

        LinearLayout dateLayout = view.findViewById(R.id.date_layout);
        // OperationDateClickListener is bound to this fragment, and its pick reloads it through
        // OperationDateSelectListener.
        dateLayout.setOnClickListener(new OperationDateClickListener(this));


        // Shows today the first time, or the previously picked date if this instance's view is
        // recreated.
        dateText.setText(date);

        // Called on every view creation, so coming back to this fragment fetches the stored date
        // again.
        loadOperations();


        return view;
    }

    @Override
    public void onDestroyView() {
        // Only defers to Fragment; listView, dateText and adapter still refer to the last view.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
