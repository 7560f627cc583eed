/*
 * Compares the server's app version with the installed one. On a success response it reads the
 * download URL, version code and version name from "body". When the server code is higher, it
 * stores latestVersion and downloadUrl on the activity, announces the new version, and shows the
 * update button only if a URL is present; otherwise it hides the update controls and clears the
 * status text. View changes are posted with runOnUiThread. A non-success response does nothing,
 * and failures or exceptions show a toast.
 */
package app.callbacks;

import android.view.View;

import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.JsonUtils;
import app.util.ToastUtils;
import app.util.VersionUtils;
import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BedSetActivity;
import org.json.JSONObject;
import toast.StyledToast;

public class VersionCallback implements retrofit2.Callback<JSONObject> {
    public final BedSetActivity activity;
    public VersionCallback(BedSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(retrofit2.Call<JSONObject> call, Throwable t) {
        DebugLog.logLong("getAppVersion", t.toString());
        ToastUtils.showToast(activity.getString(R.string.tips_get_device_failure));
    }

    @Override
    public void onResponse(retrofit2.Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
        try {
            JSONObject body = response.body();
            DebugLog.logDebug("getAppVersion=>"+body.toString());
            if (CommonUtils.isSuccessResponse(body)){
                JSONObject jb_body = body.getJSONObject("body");
                String downloadUrl = JsonUtils.getStringOrEmpty(jb_body,"t_app_url");
                String versionValue = JsonUtils.getStringOrEmpty(jb_body,"t_app_version");
                String versionName = JsonUtils.getStringOrEmpty(jb_body,"t_app_version_name");
                DebugLog.logDebug("VersionValue:" + versionValue + ",AppURL:"+downloadUrl);
                int currentVersion = VersionUtils.getVersionCode();
                // An empty or non-numeric version makes Integer.valueOf throw
                // NumberFormatException, which shows the version-failure toast. For example,
                // server "15" against installed 14 takes the update branch, while "14" against 14
                // takes the latest-version branch.
                if (Integer.valueOf(versionValue).intValue() > currentVersion) {
                    activity.latestVersion = versionValue;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StyledToast.success(activity, activity.getString(R.string.tips_new_version)).show();
                            activity.statusView.setText(activity.getString(R.string.tips_new_version) + versionValue);
                        }
                    });
                    // The field is assigned before the empty check, so an empty URL from the
                    // server still overwrites any earlier downloadUrl.
                    activity.downloadUrl = downloadUrl;
                    // The early return only skips showing the update button; the announcement
                    // posted above still runs.
                    if (downloadUrl == null || downloadUrl.length() == 0) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.updateButton.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StyledToast.info(activity, activity.getString(R.string.latest_version)).show();
                            activity.updateButton.setVisibility(View.GONE);
                            activity.statusView.setText("");
                            activity.installView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } catch (Exception ex){
            DebugLog.logLong("getAppVersion", ex.getMessage());
            ToastUtils.showToast(activity.getString(R.string.tips_get_version_failure));
        }
    }
}
