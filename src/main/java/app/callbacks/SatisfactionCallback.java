/*
 * Loads the satisfaction list for SatisfactionActivity: on a successful response the "body" array
 * is deserialised with Gson and shared with the adapter, the adapter is refreshed, and the first
 * entry is selected. Network failures and exceptions are logged and shown as toasts; unlike the
 * notice callback, no loading view is touched.
 */
package app.callbacks;

import com.alvatro.ctk.activity.SatisfactionActivity;
import com.alvatro.ctk.bean.SatisfactionInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.ToastUtils;

public class SatisfactionCallback implements retrofit2.Callback<JSONObject> {
    public final SatisfactionActivity activity;

    public SatisfactionCallback(SatisfactionActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure(retrofit2.Call<JSONObject> call, Throwable t) {
        DebugLog.logLong("getSatisfaction", t.toString());
        ToastUtils.showToast(("获取满意度失败"));
    }

    @Override
    public void onResponse(retrofit2.Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
        try {
            final JSONObject result = response.body();
            DebugLog.logLong("getSatisfaction", result.toString());
            if (CommonUtils.isSuccessResponse(result)) {
                final JSONArray data = result.getJSONArray("body");
                // The TypeToken carries the generic List<SatisfactionInfo> type, which a class
                // literal cannot express, so Gson builds SatisfactionInfo elements rather than
                // maps.
                activity.infoList = new com.google.gson.Gson().fromJson(data.toString(),new com.google.gson.reflect.TypeToken<List<SatisfactionInfo>>(){}.getType());
                activity.adapter.satisfactionList = activity.infoList;
                activity.adapter.notifyDataSetChanged();
                // Runs after notifyDataSetChanged so the selection applies to the newly loaded
                // list; position 0 is its first entry.
                SatisfactionActivity.selectItem(activity, 0);
                DebugLog.logLong("getSatisfaction=>", data.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logLong("getSatisfaction", "Exception=>" + e.getMessage());
            ToastUtils.showToast(("数据异常:100"));
        }
    }
}
