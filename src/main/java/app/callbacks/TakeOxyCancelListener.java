/*
 * Closes the TakeOxyActivity confirm dialog when the user cancels it; the view passed to the
 * constructor is not stored.
 */
package app.callbacks;

import android.view.View;

import com.alvatro.ctk.activity.TakeOxyActivity;
import dialog.ConfirmDialog;

public class TakeOxyCancelListener implements ConfirmDialog.CancelListener {
    public final TakeOxyActivity activity;
    public TakeOxyCancelListener(TakeOxyActivity activity, View view) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.confirmDialog.dismiss();
    }
}
