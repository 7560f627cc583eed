/*
 * Receives the education list for one department. It hides the loading layout whatever the
 * outcome, then on a success response parses the "body" array with Gson into DeptInfo objects. The
 * parsed list becomes both the activity's eduList and the adapter's data, and the selection is
 * cleared. An empty list reveals the empty view, and network or parse errors show a toast.
 */
package app.callbacks;

import android.view.View;

import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.ToastUtils;
import com.alvatro.ctk.activity.DeptEduActivity;
import com.alvatro.ctk.bean.DeptInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeptEduListCallback implements retrofit2.Callback<JSONObject> {
    public final DeptEduActivity activity;
    public DeptEduListCallback(DeptEduActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(retrofit2.Call<JSONObject> call, Throwable t) {
        activity.loadingLayout.setVisibility(View.GONE);
        DebugLog.logLong("getDeptEdus", t.toString());
        ToastUtils.showToast("获取宣教失败");
    }

    @Override
    public void onResponse(retrofit2.Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
        // The loading layout is hidden before parsing, so it also goes away when the body is null
        // or malformed and the catch block runs.
        activity.loadingLayout.setVisibility(View.GONE);
        try {
            JSONObject body = response.body();
            DebugLog.logLong("getDeptEdus", body.toString());
            if (CommonUtils.isSuccessResponse(body)) {
                JSONArray jarr = body.getJSONArray("body");
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // DeptInfo instances instead of generic maps.
                java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<List<DeptInfo>>() {
                }.getType();
                List<DeptInfo> list = (List<DeptInfo>) gson.fromJson(jarr.toString(), type);
                activity.eduList = list;
                activity.eduAdapter.deptList = list;
                activity.eduAdapter.notifyDataSetChanged();
                // Resetting the selection to -1 leaves no row highlighted after a reload, so an
                // index left over from the previous list does not mark an unrelated item in the
                // new one.
                activity.eduAdapter.selectedPosition = -1;
                activity.eduAdapter.notifyDataSetChanged();
                // For example, a "body" of [] parses to a list of size 0, and the "no data" view
                // is made visible.
                if (activity.eduList.size() == 0) {
                    //显示没有数据提示
                    activity.emptyView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DebugLog.logLong("getDeptEdus", "getDeptEdus=>"+ex.getMessage());
            ToastUtils.showToast("数据异常:100");
        }
    }
}
