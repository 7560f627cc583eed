/*
 * Shows one patient's lab rows for a single day. onCreateView binds LabAdapter to the items list,
 * shows the date and starts loadLab. LabDateSelectListener later writes date and dateText and
 * calls loadLab again. loadLab sends the logged-in user's id with the date as both range ends. The
 * asynchronous reply then swaps a new list into items and the adapter together before refreshing
 * the ListView.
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

import app.adapter.LabAdapter;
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

/**
 * Lists one day of rows from /android/getLis. It reads the same keys as OperationFragment but fills
 * LabAdapter.
 */
public class LabFragment extends Fragment {
    public static final int DEFAULT_MODE = 0;

    /**
     * Each successful reply builds a fresh list into this field and gives it to the adapter, so
     * both refer to the same object.
     */
    public List<AdviceInfo> items = new ArrayList<>();
    public ListView listView;
    public LabAdapter adapter;
    /**
     * The constructor starts this at today. LabDateSelectListener overwrites it before each
     * reload.
     */
    public String date;
    public TextView dateText;

    public LabFragment() {
        date = CommonUtils.getTodayDate();
    }


    /**
     * Returns without a request when no user is cached or the id is blank. It needs onCreateView
     * to have run first, because the reply writes into adapter. An exception while building the
     * request is only logged.
     */
    public final void loadLab() {
        try {

            User cached = BaseApp.user;
            if (cached == null || CommonUtils.isBlank(cached.getId())) {
                return;
            }
            String userId = BaseApp.user.getId();

            // Giving both ends the same value limits the query to the single day held in date.
            HashMap params = new HashMap<>();
            params.put("patientNo",userId);
            params.put("beginTime",date);
            params.put("endTime",date);

            ApiClient.getInstance().request("/android/getLis", params,
                    new Callback<JSONObject>() {

                        @Override
                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                            try {
                                JSONObject json = response.body();
                                // With no body, the screen keeps its current rows and no message
                                // is shown.
                                if (json == null) {
                                    return;
                                }
                                DebugLog.logLong("getLis",json.toString());

                                // A reply not judged successful also leaves the rows as they are,
                                // without a toast.
                                if (CommonUtils.isSuccessResponse(json)) {
                                    //处理结果
                                    JSONArray body = json.getJSONArray("body");
                                    // A new list is built rather than clearing the old one. An
                                    // empty body array gives an empty list and blanks the screen;
                                    // a body of three objects gives three rows.
                                    items = new ArrayList<>();

                                    for (int i = 0; i < body.length(); i++) {
                                        JSONObject item = body.getJSONObject(i);

                                        AdviceInfo info = new AdviceInfo();
                                        info.setName(JsonUtils.getStringOrEmpty(item,"t_name"));
                                        info.setType(JsonUtils.getStringOrEmpty(item,"t_type"));
                                        info.setId(JsonUtils.getStringOrEmpty(item,"t_sn"));
                                        info.setPrice(JsonUtils.getStringOrEmpty(item,"t_price"));
                                        info.setTime(JsonUtils.getStringOrEmpty(item,"t_time"));
                                        items.add(info);
                                    }
                                    adapter.items = items;
                                    adapter.notifyDataSetChanged();
                                }

                            } catch (Exception e1) {
                                // Reached when body is missing or is not an array, or when an
                                // element is not an object, since org.json throws JSONException
                                // for these. The adapter keeps its old list, and the data-error
                                // toast shows.
                                e1.printStackTrace();
                                DebugLog.logLong("getLis", e1.getMessage());
                                ToastUtils.showToast("数据异常:100");
                            }
                        }

                        @Override
                        public void onFailure(Call<JSONObject> call, Throwable t) {
                            // On a transport failure the error is logged and a toast is shown; the
                            // rows stay unchanged.
                            DebugLog.logLong("getLis", t.toString());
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
        View view = layoutInflater.inflate(R.layout.fragment_nurse_task5, viewGroup, false);

        dateText = view.findViewById(R.id.date_text);
        listView = view.findViewById(R.id.list);

        adapter = new LabAdapter(BaseApp.app);
        // The adapter must exist before loadLab below runs, since the reply assigns its new list
        // here.
        adapter.items = items;
        listView.setAdapter(adapter);

        LinearLayout dateLayout = view.findViewById(R.id.date_layout);
        // LabDateClickListener targets this fragment and reloads it through
        // LabDateSelectListener.
        dateLayout.setOnClickListener(new LabDateClickListener(this));


        // Shows today on the first creation, or the last picked day if the view is rebuilt,
        // because date lives on the fragment instance.
        dateText.setText(date);

        // Runs on every view creation, so coming back to this fragment fetches the stored date
        // again.
        loadLab();


        return view;
    }

    /**
     * Only defers to Fragment. listView, dateText and adapter keep referring to the last inflated
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
