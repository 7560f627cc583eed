/*
 * Closes the TopFragment's confirm dialog when that dialog reports a cancel.
 */
package app.patient.records;

import android.view.View;

import dialog.ConfirmDialog;

import com.alvatro.ctk.activity.fragment.TopFragment;

public class CancelCallback implements ConfirmDialog.CancelListener {

    public final TopFragment fragment;

    public CancelCallback(TopFragment fragment, View hook) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        // Uses the fragment's shared confirmDialog field, which WifiConfirmCallback also dismisses
        // after a correct code.
        fragment.confirmDialog.dismiss();
    }

}
