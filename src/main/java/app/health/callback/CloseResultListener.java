/*
 * Click handler that ends a device search: clearing searching makes ScanResultHandler drop later
 * results, and then the result panel is hidden.
 */
package app.health.callback;

import android.view.View;

import com.alvatro.health.activity.BindDeviceActivity;

public class CloseResultListener implements View.OnClickListener {

    public final BindDeviceActivity activity;

    public CloseResultListener(BindDeviceActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View view) {
        activity.searching = false;
        activity.searchLayout.setVisibility(View.GONE);
    }
}
