/*
 * Runnable that hides the loading panel of the activity reached through its BindDeviceCallback
 * owner; the null check skips an activity whose layout is not set yet.
 */
package app.health.callback;

import android.view.View;

public class HidePanelRunnable implements Runnable {

    public final BindDeviceCallback owner;

    public HidePanelRunnable(BindDeviceCallback host) {
        this.owner = host;
    }

    @Override
    public void run() {
        if (owner.activity.loadingLayout != null) {
            owner.activity.loadingLayout.setVisibility(View.GONE);
        }
    }
}
