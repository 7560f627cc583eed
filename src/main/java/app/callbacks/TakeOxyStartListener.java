/*
 * Starts an oxygen-use session once the admin password is confirmed in a dialog. onConfirm rejects
 * an empty entry and compares the entry with the ADMIN_PWD preference. It then requires a
 * logged-in user and no session already stored under devNumber_TAKEOXY. On success it starts a
 * one-second timer task, saves the bed name and start time as JSON in that preference, and
 * switches the layouts from start to running. If any of those steps throws, the timer is cancelled
 * and the preference is cleared.
 */
package app.callbacks;

import android.text.TextUtils;
import android.view.View;

import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.PrefsHelper;
import app.util.ToastUtils;
import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.TakeOxyActivity;
import com.alvatro.ctk.bean.User;

import java.util.Date;
import java.util.Timer;

import org.json.JSONObject;
import dialog.ConfirmDialog;

public class TakeOxyStartListener implements ConfirmDialog.OnConfirmListener {
    public final TakeOxyActivity activity;
    public TakeOxyStartListener(TakeOxyActivity activity, View view) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String password) {
        //校验口令
        if (TextUtils.isEmpty(password)){
            ToastUtils.showToast(activity.getString(R.string.tips_password_null));
            return;
        }
        if (password.equals(PrefsHelper.getPrefOrDefault(activity, "ADMIN_PWD", "1111"))){
            // The dialog closes as soon as the password matches, before the user and session
            // checks. If those checks fail, the user sees only a toast.
            activity.confirmDialog.dismiss();
            User user = BaseApp.user;
            if (user == null || CommonUtils.isBlank(user.getId())) {
                ToastUtils.showToast(activity.getString(R.string.tips_no_order));
                return;
            }
            // an oxygen session is already recorded
            if (!CommonUtils.isBlank(PrefsHelper.getPrefOrDefault(activity, "devNumber_TAKEOXY", ""))) {
                ToastUtils.showToast(activity.getString(R.string.tips_oxy_in_progress));
                return;
            }
            try {
                // An existing timer is reused. The failure path cancels the timer and sets it to
                // null, because a cancelled Timer cannot schedule new tasks.
                if (activity.timer == null) {
                    activity.timer = new Timer();
                }
                // With a delay of 0 and a period of 1000 ms, the first tick runs at once and then
                // once every second.
                activity.timer.schedule(new TakeOxyStartTimerTask(activity), 0L, 1000L);
                JSONObject jb = new JSONObject();
                jb.put("bedName", activity.bedNumber);
                jb.put("startTime", new Date().getTime());
                // Once this value is stored, the earlier check treats any further start as a
                // session already in progress.
                PrefsHelper.putPref(activity, "devNumber_TAKEOXY", jb.toString());
                activity.startLayout.setVisibility(View.GONE);
                activity.timeLayout.setVisibility(View.VISIBLE);
                activity.stopLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                DebugLog.logLong("", e.getMessage());
                ToastUtils.showToast(activity.getString(R.string.tips_oxy_start_failure));
                if (activity.timer != null) {
                    activity.timer.cancel();
                    activity.timer = null;
                }
                // The preference is reset so that a failed start is not left looking like a
                // running session.
                PrefsHelper.putPref(activity, "devNumber_TAKEOXY", "");
            }
        } else {
            ToastUtils.showToast(activity.getString(R.string.tips_password_error));
        }
    }
}
