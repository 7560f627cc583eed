/*
 * Handles the reply to a bed-device lookup for the bed-settings screen. On a success response it
 * reads eight string fields from the nested "body" object, passes them to
 * BedSetActivity.saveConfig, and shows a success toast. A network failure, a non-success response,
 * a missing body or any exception while parsing all end in the same failure toast, so the user
 * sees one of just two messages.
 */
package app.callbacks;

import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.JsonUtils;
import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BedSetActivity;
import org.json.JSONObject;
import toast.StyledToast;

public class BedDeviceCallback implements retrofit2.Callback<JSONObject> {
    public final BedSetActivity activity;
    public BedDeviceCallback(BedSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(retrofit2.Call<JSONObject> call, Throwable t) {
        StyledToast.error(activity, activity.getString(R.string.tips_command_failure)).show();
    }

    @Override
    public void onResponse(retrofit2.Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
        try {
            // For a non-2xx reply Retrofit gives a null body, so the toString call below throws
            // and the catch block shows the failure toast.
            JSONObject body = response.body();
            DebugLog.logLong("getBedDevice", body.toString());
            if (CommonUtils.isSuccessResponse(body)) {
                // With org.json, a missing or non-object "body" key makes getJSONObject throw, and
                // that case also ends in the catch block.
                JSONObject jb = body.getJSONObject("body");
                if (jb != null) {
                    String t_voice_ip = JsonUtils.getStringOrEmpty(jb,"t_voice_ip");
                    String t_storey = JsonUtils.getStringOrEmpty(jb,"t_storey");
                    String t_room_number = JsonUtils.getStringOrEmpty(jb,"t_room_number");
                    String t_name = JsonUtils.getStringOrEmpty(jb,"t_name");
                    String t_his_number = JsonUtils.getStringOrEmpty(jb,"t_his_number");
                    String t_room_name = JsonUtils.getStringOrEmpty(jb,"t_room_name");
                    String t_hospital_name = JsonUtils.getStringOrEmpty(jb,"t_hospital_name");
                    String t_hospital_url = JsonUtils.getStringOrEmpty(jb,"t_hospital_url");
                    // All eight values are positional strings, so the argument order must match
                    // saveConfig's parameter order; a swap would compile and silently store fields
                    // under the wrong settings.
                    BedSetActivity.saveConfig(activity, t_voice_ip, t_storey, t_room_number, t_name, t_his_number, t_room_name, t_hospital_name, t_hospital_url);
                    StyledToast.success(activity, activity.getString(R.string.tips_command_success)).show();
                } else {
                    StyledToast.error(activity, activity.getString(R.string.tips_command_failure)).show();
                }
            } else {
                StyledToast.error(activity, activity.getString(R.string.tips_command_failure)).show();
            }
        } catch (Exception e) {
            StyledToast.error(activity, activity.getString(R.string.tips_command_failure)).show();
        }
    }
}
