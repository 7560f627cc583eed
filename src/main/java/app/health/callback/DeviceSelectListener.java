/*
 * Handles a tap on a search result by ending the search and handing that result's Bluetooth device
 * to the activity.
 */
package app.health.callback;

import android.view.View;
import android.widget.AdapterView;

import com.alvatro.health.activity.BindDeviceActivity;

public class DeviceSelectListener implements AdapterView.OnItemClickListener {

    public final BindDeviceActivity activity;

    public DeviceSelectListener(BindDeviceActivity host) {
        this.activity = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cleared first so ScanResultHandler ignores results still arriving while the chosen
        // device is handled.
        activity.searching = false;
        // position matches searchResults because ScanResultHandler points the adapter at that very
        // list.
        activity.onDeviceFound(activity.searchResults.get(position).device);
        activity.searchLayout.setVisibility(View.GONE);
    }
}
