/*
 * Click handler with the same effect as CloseResultListener: it clears the searching flag so later
 * scan results are dropped, and it hides the result panel.
 */
package app.health.callback;

import android.view.View;

import com.alvatro.health.activity.BindDeviceActivity;

public class HideResultPanelListener implements View.OnClickListener {

    public final BindDeviceActivity activity;

    public HideResultPanelListener(BindDeviceActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View view) {
        activity.searching = false;
        activity.searchLayout.setVisibility(View.GONE);
    }
}
