/*
 * Click handler that cancels the waiting state: clearing searching makes ScanResultHandler ignore
 * further results, and the loading panel is hidden. The scan itself is not stopped here.
 */
package app.health.callback;

import android.view.View;

import com.alvatro.health.activity.BindDeviceActivity;

public class HideScanPanelListener implements View.OnClickListener {

    public final BindDeviceActivity activity;

    public HideScanPanelListener(BindDeviceActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View view) {
        activity.searching = false;
        activity.loadingLayout.setVisibility(View.GONE);
    }
}
