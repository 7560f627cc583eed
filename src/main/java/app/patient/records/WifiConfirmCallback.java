/*
 * Checks a code typed into the TopFragment's confirm dialog against the admin password stored in
 * preferences, falling back to a built-in default when none is stored.
 */
package app.patient.records;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.util.PrefsHelper;
import app.util.ToastUtils;
import dialog.ConfirmDialog;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.fragment.TopFragment;

/**
 * 输入正确的管理码后打开系统WIFI设置
 */
public class WifiConfirmCallback implements ConfirmDialog.OnConfirmListener {
    public final TopFragment fragment;

    public WifiConfirmCallback(TopFragment fragment, View hook) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(String code) {
        // TextUtils.isEmpty covers both null and empty text. The dialog stays open and a prompt
        // toast shows.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(fragment.getString(R.string.tips_please_input_code));
            return;
        }

        BaseApp app = BaseApp.app;
        String adminPwd = PrefsHelper.getPrefOrDefault(app, "ADMIN_PWD", "1111");
        // An exact, case-sensitive match dismisses the dialog first, then starts the system Wi-Fi
        // settings screen as a new task. On a mismatch the dialog stays open with a wrong-code
        // toast.
        if (code.equals(adminPwd)) {
            fragment.confirmDialog.dismiss();
            Context activity = this.fragment.getActivity();
            Intent intent = new Intent("android.settings.WIFI_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            ToastUtils.showToast(fragment.getString(R.string.tips_wrong_code));
        }
    }

}
