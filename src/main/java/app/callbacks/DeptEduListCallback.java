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

public class DeptEduListCallback implements j6.d_2<JSONObject> {
    public final DeptEduActivity activity;
    public DeptEduListCallback(DeptEduActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(j6.b_2<JSONObject> call, Throwable t) {
        activity.loadingLayout.setVisibility(View.GONE);
        DebugLog.logLong("getDeptEdus", t.toString());
        ToastUtils.showToast("获取宣教失败");
    }

    @Override
    public void b(j6.b_2<JSONObject> call, j6.y_2<JSONObject> response) {
        activity.loadingLayout.setVisibility(View.GONE);
        try {
            JSONObject body = response.b;
            DebugLog.logLong("getDeptEdus", body.toString());
            if (CommonUtils.isSuccessResponse(body)) {
                JSONArray jarr = body.getJSONArray("body");
                o1.j_2 gson = new o1.j_2();
                java.lang.reflect.Type type = new t1.a_2<List<DeptInfo>>() {
                }.b;
                List<DeptInfo> list = (List<DeptInfo>) gson.c(jarr.toString(), type);
                activity.eduList = list;
                activity.eduAdapter.deptList = list;
                activity.eduAdapter.notifyDataSetChanged();
                activity.eduAdapter.selectedPosition = -1;
                activity.eduAdapter.notifyDataSetChanged();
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
