/*
 * Handles the server reply when health-check records for one tab are fetched. Both outcomes hide
 * the progress layout first, then drop the result if the user has since moved to another tab. A
 * non-null body that passes the strict success check has its "body" array posted to the activity
 * handler as message 1, with the tab index in arg1. A null body, a failed check or any exception
 * shows a numbered error toast and the tab's load-error view.
 */
package app.health.callback;

import android.os.Message;
import android.view.View;

import com.alvatro.health.activity.MainActivity;

import app.util.CommonUtils;
import app.util2.AppLog;
import api.Constants;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthCheckCallback implements Callback<JSONObject> {

    public final MainActivity activity;
    public final int tabIndex;

    public HealthCheckCallback(MainActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable throwable) {
        // The progress layout is hidden before the tab check, so it is cleared even for a stale
        // request.
        activity.progressLayout.setVisibility(View.GONE);
        // Ignore results for a tab that is no longer shown.
        if (tabIndex != activity.currentTab) return;

        throwable.printStackTrace();
        AppLog.logTagged("getHealthCheck", throwable.toString() + Constants.ERROR_SUFFIX);
        CommonUtils.showToast("网络异常:-100");
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        activity.progressLayout.setVisibility(View.GONE);
        if (tabIndex != activity.currentTab) return;

        try {
            JSONObject json = response.body();
            if (json == null) {
                CommonUtils.showToast("数据异常:-1");
                MainActivity.showLoadError(activity, tabIndex);
                return;
            }

            if (!CommonUtils.isSuccessResponseStrict(json)) {
                CommonUtils.showToast("数据异常:101");
                MainActivity.showLoadError(activity, tabIndex);
                return;
            }

            // getJSONArray throws if "body" is missing or is not an array, which lands in the
            // catch below.
            JSONArray array = json.getJSONArray("body");
            Message message = new Message();
            message.what = 1;
            message.arg1 = tabIndex;
            message.obj = array;
            activity.handler.sendMessage(message);
        } catch (Exception e) {
            AppLog.logTagged("getHealthCheck", e.getMessage());
            CommonUtils.showToast("数据异常:100" + Constants.ERROR_SUFFIX);
            MainActivity.showLoadError(activity, tabIndex);
        }
    }
}
