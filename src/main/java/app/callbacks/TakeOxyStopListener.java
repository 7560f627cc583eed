/*
 * Ends an oxygen session after a password check. The entered password is compared with the stored
 * admin password. On a match, the saved start time is read from preferences, elapsed minutes,
 * usage and fee are computed, and a record is submitted with SubmitOxyCallback handling the reply.
 * Once the password matches, the saved session is cleared, the timer is cancelled and the start
 * layout is shown again, whether or not the submit worked. An empty or wrong password leaves the
 * session and screen unchanged.
 */
package app.callbacks;

import android.text.TextUtils;
import android.view.View;

import app.util.CommonUtils;
import app.util.PrefsHelper;
import app.util.ToastUtils;
import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.TakeOxyActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.ApiClient;
import org.json.JSONObject;
import dialog.ConfirmDialog;

public class TakeOxyStopListener implements ConfirmDialog.OnConfirmListener {
    public final TakeOxyActivity activity;
    public TakeOxyStopListener(TakeOxyActivity activity, View view) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String password) {
        //校验口令
        if (TextUtils.isEmpty(password)){
            ToastUtils.showToast(activity.getString(R.string.tips_password_null));
            return;
        }
        // When no admin password has been stored, the comparison falls back to a fixed default.
        if (password.equals(PrefsHelper.getPrefOrDefault(activity, "ADMIN_PWD", "1111"))){
            activity.confirmDialog.dismiss();
            // The session is stored as a JSON string holding a "startTime" value in milliseconds.
            // An empty or malformed value makes the JSONObject constructor throw, so only the
            // failure toast appears before the cleanup below.
            String oxyStartTimeSum = PrefsHelper.getPrefOrDefault(activity, "devNumber_TAKEOXY", "");
            try {
                JSONObject jb = new JSONObject(oxyStartTimeSum);
                Long _oxyStartTime = jb.getLong("startTime");
                //计算时分秒
                String _oxySumTime = app.util.FormatHelper.formatElapsed(new Date(), new Date(_oxyStartTime));
                Date _oxyStartDate = new Date(_oxyStartTime);
                // SimpleDateFormat uses the device's default time zone, so the submitted start
                // time is local wall-clock time.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String _oxyStartTimeStr = simpleDateFormat.format(_oxyStartDate);
                if (BaseApp.user == null || CommonUtils.isBlank(BaseApp.user.getId())){
                    ToastUtils.showToast(activity.getString(R.string.tips_no_order));
                } else {
                    Map<String, String> params = new HashMap<>();
                    // Density, flow and unit fee each default to 1.0 when no oxyUnit has been
                    // loaded, so the fee then equals the minute count.
                    Double _oxyDensity = 1.0d;
                    if (activity.oxyUnit != null) {
                        _oxyDensity = activity.oxyUnit.getOxyDensity();
                    }
                    Double _oxyFlow = 1.0d;
                    if (activity.oxyUnit != null) {
                        _oxyFlow = activity.oxyUnit.getOxyFlow();
                    }
                    Double _oxyUintFee = 1.0d;
                    if (activity.oxyUnit != null) {
                        _oxyUintFee = activity.oxyUnit.getOxyUintFee();
                    }
                    //计算几分钟
                    Integer _sumMin = (Integer.parseInt(_oxySumTime.split(":")[0])) + (Integer.parseInt(_oxySumTime.split(":")[1]) == 0 ? 0 : 1);
                    //计算用了多少升
                    Double _oxySum = _oxyFlow * _sumMin;
                    // Worked example: density 1.0, flow 2.0, 13 minutes and unit fee 0.5 give a
                    // fee of 1.0*2.0*13*0.5 = 13.0 and an oxySum of 2.0*13 = 26.0.
                    Double _oxyFee = _oxyDensity * _oxyFlow * _sumMin * _oxyUintFee;
                    params.put("patientNo", BaseApp.user.getId());
                    params.put("execNurse", BaseApp.bedInfo.getDutyNurseName());
                    params.put("oxyDensity", _oxyDensity.toString());
                    params.put("oxyFee", _oxyFee.toString());
                    params.put("oxyFlow", _oxyFlow.toString());
                    params.put("oxyStartTime", _oxyStartTimeStr);
                    params.put("oxySum", _oxySum.toString());
                    params.put("oxySumTime", _sumMin.toString());
                    // The request is asynchronous; its outcome reaches SubmitOxyCallback after the
                    // state below has already been cleared.
                    ApiClient.getInstance().request("/android/submitOxyRecord", params, new SubmitOxyCallback(activity));
                }
            }catch (Exception e){
                ToastUtils.showToast(activity.getString(R.string.tips_get_oxy_records_failure));
            }
            //清理状态
            PrefsHelper.putPref(activity, "devNumber_TAKEOXY", "");
            if (activity.timer != null){
                activity.timer.cancel();
                activity.timer = null;
            }
            activity.startLayout.setVisibility(View.VISIBLE);
            activity.timeLayout.setVisibility(View.GONE);
            activity.stopLayout.setVisibility(View.GONE);
        } else {
            ToastUtils.showToast(activity.getString(R.string.tips_password_error));
        }
    }
}
