/*
 * Handles the reply to an oxygen-record submission sent by TakeOxyStopListener. A success response
 * shows a confirmation and reloads the bed's oxygen list through loadBedOxyList. A non-success
 * response shows the submit-error message, and a network failure or any exception shows the
 * records-failure message.
 */
package app.callbacks;

import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.ToastUtils;
import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.TakeOxyActivity;
import org.json.JSONObject;

public class SubmitOxyCallback implements retrofit2.Callback<JSONObject> {
    public final TakeOxyActivity activity;
    public SubmitOxyCallback(TakeOxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(retrofit2.Call<JSONObject> call, Throwable t) {
        ToastUtils.showToast(activity.getString(R.string.tips_get_oxy_records_failure));
    }

    @Override
    public void onResponse(retrofit2.Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
        try {
            // A null body makes toString throw, and that is reported through the catch block with
            // the records-failure message.
            JSONObject body = response.body();
            DebugLog.logDebug("submitOxyRecord=>" + body.toString());
            if (CommonUtils.isSuccessResponse(body)){
                ToastUtils.showToast(activity.getString(R.string.tips_oxy_submit_success));
                activity.loadBedOxyList();
            } else {
                ToastUtils.showToast(activity.getString(R.string.tips_oxy_submit_error));
            }
        } catch (Exception e) {
            ToastUtils.showToast(activity.getString(R.string.tips_get_oxy_records_failure));
        }
    }
}
