/*
 * Loads the department list for the education screen. On a success response the "body" array is
 * parsed by Gson into DeptInfo objects and stored as the activity's depts and as the department
 * adapter's data. The first department's items are then requested through loadEdus, which leads to
 * DeptEduListCallback. Failures are logged and shown as a toast, and a non-success response
 * changes nothing.
 */
package app.callbacks;

import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.ToastUtils;
import com.alvatro.ctk.activity.DeptEduActivity;
import com.alvatro.ctk.bean.DeptInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeptListCallback implements retrofit2.Callback<JSONObject> {
    public final DeptEduActivity activity;
    public DeptListCallback(DeptEduActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure(retrofit2.Call<JSONObject> call, Throwable t) {
        DebugLog.logLong("getDepts", t.toString());
        ToastUtils.showToast("获取科室失败");
    }

    @Override
    public void onResponse(retrofit2.Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
        try {
            JSONObject body = response.body();
            DebugLog.logLong("getDepts", body.toString());
            if (CommonUtils.isSuccessResponse(body)) {
                JSONArray jarr = body.getJSONArray("body");
                com.google.gson.Gson gson = new com.google.gson.Gson();
                java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<List<DeptInfo>>() {
                }.getType();
                List<DeptInfo> list = (List<DeptInfo>) gson.fromJson(jarr.toString(), type);
                activity.depts = list;
                activity.deptAdapter.deptList = list;
                activity.deptAdapter.notifyDataSetChanged();
                // Selecting index 0 automatically fills the education list without a tap; when
                // there are no departments, no education request is made.
                if (activity.depts != null && activity.depts.size() > 0) {
                    //默认科室，选择第一个科室，加载数据
                    DeptEduActivity.loadEdus(activity, 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast("数据异常:100");
        }
    }
}
