package app.callbacks;

import com.alvatro.ctk.activity.SatisfactionActivity;
import com.alvatro.ctk.bean.SatisfactionInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.ToastUtils;

public class SatisfactionCallback implements j6.d_2<JSONObject> {
    public final SatisfactionActivity activity;

    public SatisfactionCallback(SatisfactionActivity activity){
        this.activity = activity;
    }

    @Override
    public void a(j6.b_2<JSONObject> call, Throwable t) {
        DebugLog.logLong("getSatisfaction", t.toString());
        ToastUtils.showToast(("获取满意度失败"));
    }

    @Override
    public void b(j6.b_2<JSONObject> call, j6.y_2<JSONObject> response) {
        try {
            final JSONObject result = response.b;
            DebugLog.logLong("getSatisfaction", result.toString());
            if (CommonUtils.isSuccessResponse(result)) {
                final JSONArray data = result.getJSONArray("body");
                activity.infoList = new o1.j_2().c(data.toString(),new t1.a_2<List<SatisfactionInfo>>(){}.b);
                activity.adapter.satisfactionList = activity.infoList;
                activity.adapter.notifyDataSetChanged();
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
