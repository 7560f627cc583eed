/*
 * Handles the server reply after health readings for one tab are uploaded, and passes the outcome
 * to AppContext.report along with the same tab index and parameter map that were sent. Success is
 * reported only when the body is non-null and passes the strict success check, which also shows a
 * success toast. Every other path, including network failure and exceptions, reports 0.
 */
package app.health.callback;

import app.util.CommonUtils;
import app.util2.AppLog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import toast.StyledToast;

import org.json.JSONObject;

import java.util.Map;

public class HealthSubmitCallback implements Callback<JSONObject> {

    public final int tabIndex;
    public final Map params;

    public HealthSubmitCallback(int tabIndex, Map params) {
        this.tabIndex = tabIndex;
        this.params = params;
    }

    // Last argument of report marks whether the upload succeeded (1) or failed (0).
    @Override
    public void onFailure(Call<JSONObject> call, Throwable throwable) {
        AppContext.report(AppContext.instance, tabIndex, params, 0);
        AppLog.logTagged("submitHealthCheck", throwable.toString());
        CommonUtils.showInfoToast("网络异常:-100");
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        try {
            JSONObject json = response.body();
            // When response.body() is null, the callback shows a toast and reports failure, then stops.
            if (json == null) {
                CommonUtils.showInfoToast("数据异常:-1");
                AppContext.report(AppContext.instance, tabIndex, params, 0);
                return;
            }

            // A body that fails the check is reported as 0 with no toast, unlike the null and
            // exception paths.
            if (CommonUtils.isSuccessResponseStrict(json)) {
                StyledToast.successWithDuration(AppContext.context, "上传成功", 1, true).show();
                AppContext.report(AppContext.instance, tabIndex, params, 1);
            } else {
                AppContext.report(AppContext.instance, tabIndex, params, 0);
            }
        } catch (Exception e) {
            AppLog.logTagged("submitHealthCheck", e.getMessage());
            CommonUtils.showInfoToast("数据异常:100");
            AppContext.report(AppContext.instance, tabIndex, params, 0);
        }
    }
}
