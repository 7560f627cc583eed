/*
 * Handles the notice-list reply for NoticeActivity: both outcomes hide the loading layout, a
 * failure is logged and toasted, and a successful "body" array is parsed into NoticeInfo objects
 * that replace the activity's and the adapter's list before a refresh.
 */
package app.callbacks;

import android.view.View;

import com.alvatro.ctk.activity.NoticeActivity;
import com.alvatro.ctk.bean.NoticeInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.ToastUtils;

public class NoticeCallback implements retrofit2.Callback<JSONObject> {
    public final NoticeActivity activity;

    public NoticeCallback(NoticeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure(retrofit2.Call<JSONObject> call, Throwable t) {
        // Hidden first so the loading indicator clears even though the request failed.
        this.activity.loadingLayout.setVisibility(View.GONE);
        DebugLog.logLong("getNotice", t.toString());
        ToastUtils.showToast(("获取通知失败"));
    }

    @Override
    public void onResponse(retrofit2.Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
        this.activity.loadingLayout.setVisibility(View.GONE);
        // A null body, a missing "body" array or a parse error all throw inside this block and end
        // in the data-error toast rather than escaping the callback.
        try {
            JSONObject result = response.body();
            DebugLog.logLong("getNotice", result.toString());
            if (CommonUtils.isSuccessResponse(result)) {
                JSONArray data = result.getJSONArray("body");
                activity.notices = com.alibaba.fastjson.JSON.parseArray(data.toString(), NoticeInfo.class);
                // The adapter gets the same list instance the activity holds, so both refer to one
                // list.
                activity.noticeAdapter.noticeList = activity.notices;
                activity.noticeAdapter.notifyDataSetChanged();
                // The empty view is only made visible for an empty parsed list; a null result
                // skips it.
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
