/*
 * Receives the oxygen-unit reply for TakeOxyActivity and, when the response counts as a success,
 * stores the parsed "body" object in the activity's oxyUnit field; this callback triggers no view
 * update. Network failures and exceptions only show a string-resource toast.
 */
package app.callbacks;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.TakeOxyActivity;
import com.alvatro.ctk.bean.OxyUnitInfo;

import org.json.JSONObject;

import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.ToastUtils;

public class OxyCallback implements retrofit2.Callback<JSONObject> {
    public final TakeOxyActivity activity;

    public OxyCallback(TakeOxyActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure(retrofit2.Call<JSONObject> call, Throwable t) {
        ToastUtils.showToast(activity.getString(R.string.oxy_fail));
    }

    @Override
    public void onResponse(retrofit2.Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
        try {
            final JSONObject result = response.body();
            DebugLog.logLong("getOxyInfo", result.toString());
            if (CommonUtils.isSuccessResponse(result)) {
                final JSONObject data = result.getJSONObject("body");
                // Gson turns the "body" object's JSON text into an OxyUnitInfo; when the success
                // check fails, the previous oxyUnit is left untouched.
                activity.oxyUnit = new com.google.gson.Gson().fromJson(data.toString(),new com.google.gson.reflect.TypeToken<OxyUnitInfo>(){}.getType());
            }
        } catch (Exception e) {
            ToastUtils.showToast(activity.getString(R.string.oxy_exception));
        }
    }
}
