package app.callbacks;

import android.view.View;

import com.alvatro.ctk.activity.NoticeActivity;
import com.alvatro.ctk.bean.NoticeInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.ToastUtils;

public class NoticeCallback implements j6.d_2<JSONObject> {
    public final NoticeActivity activity;

    public NoticeCallback(NoticeActivity activity){
        this.activity = activity;
    }

    @Override
    public void a(j6.b_2<JSONObject> call, Throwable t) {
        this.activity.loadingLayout.setVisibility(View.GONE);
        DebugLog.logLong("getNotice", t.toString());
        ToastUtils.showToast(("获取通知失败"));
    }

    @Override
    public void b(j6.b_2<JSONObject> call, j6.y_2<JSONObject> response) {
        this.activity.loadingLayout.setVisibility(View.GONE);
        try {
            JSONObject result = response.b;
            DebugLog.logLong("getNotice", result.toString());
            if (CommonUtils.isSuccessResponse(result)) {
                JSONArray data = result.getJSONArray("body");
                activity.notices = q0.a_2.c(data.toString(), NoticeInfo.class);
                activity.noticeAdapter.noticeList = activity.notices;
                activity.noticeAdapter.notifyDataSetChanged();
                if (activity.notices != null) {
                    if (activity.notices.size() == 0) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                    }
                }
                DebugLog.logLong("getNotice=>", data.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logLong("getNotice", "getNotice=>" + e.getMessage());
            ToastUtils.showToast(("数据异常:100"));
        }
    }
}
