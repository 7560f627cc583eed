package app.callbacks;

import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.ToastUtils;
import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.TakeOxyActivity;
import org.json.JSONObject;

public class SubmitOxyCallback implements j6.d_2<JSONObject> {
    public final TakeOxyActivity activity;
    public SubmitOxyCallback(TakeOxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(j6.b_2<JSONObject> call, Throwable t) {
        ToastUtils.showToast(activity.getString(R.string.tips_get_oxy_records_failure));
    }

    @Override
    public void b(j6.b_2<JSONObject> call, j6.y_2<JSONObject> response) {
        try {
            JSONObject body = response.b;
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
