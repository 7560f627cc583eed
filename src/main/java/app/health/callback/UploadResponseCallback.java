/*
 * Handles the submit response for one record, identified by uuid. A body that passes the strict
 * success check marks the record uploaded (1) both in t_data and on screen. A null body, a failed
 * check, any exception or a transport failure sets it back to 0, so a later upload tap picks it up
 * again.
 */
package app.health.callback;

import android.util.Log;

import api.Constants;

import app.util.CommonUtils;
import app.util2.AppLog;
import app.util2.JsonUtils;

import com.alvatro.health.activity.DataActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

import java.util.Map;

public class UploadResponseCallback implements Callback<JSONObject> {

    public final DataActivity activity;

    public final Map params;

    public final String uuid;

    public UploadResponseCallback(DataActivity host, Map dataParams, String recordId) {
        this.activity = host;
        this.params = dataParams;
        this.uuid = recordId;
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        try {
            Log.e("表单", Constants.SUBMIT_URL + JsonUtils.toJson(params));
            JSONObject result = response.body();
            // With Retrofit, a non-success HTTP status also yields a null body, so it is treated
            // as a failure here.
            if (result == null) {
                activity.setItemValue(uuid, 0);
                return;
            }
            if (CommonUtils.isSuccessResponseStrict(result)) {
                if (AppContext.dbHelper != null) {
                    try {
                        // Because of the t_status = 0 condition, only a still-pending row changes;
                        // a failure here is ignored and the screen still shows 1.
                        AppContext.dbHelper.execSql("update t_data set      t_status =?     where  t_uuid = ?  and t_status = 0", new Object[]{1, uuid});
                    } catch (Exception ignored) {
                    }
                }
                activity.setItemValue(uuid, 1);
            } else {
                activity.setItemValue(uuid, 0);
            }

        } catch (Exception e) {
            AppLog.logTagged("submitHealthCheck", e.getMessage());
            activity.setItemValue(uuid, 0);
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        activity.setItemValue(uuid, 0);
        AppLog.logTagged("submitHealthCheck", t.toString());
    }
}
