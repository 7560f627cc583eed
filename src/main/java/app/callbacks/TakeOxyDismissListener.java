/*
 * Dismisses the TakeOxyActivity confirm dialog, and with it the password input, on cancel; the
 * view passed to the constructor is not stored.
 */
package app.callbacks;

import android.view.View;

import com.alvatro.ctk.activity.TakeOxyActivity;
import dialog.ConfirmDialog;

public class TakeOxyDismissListener implements ConfirmDialog.CancelListener {
    public final TakeOxyActivity activity;
    public TakeOxyDismissListener(TakeOxyActivity activity, View view) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        //隐藏口令输入框
        activity.confirmDialog.dismiss();
    }
}
