/*
 * Handles taps on the device list by marking the tapped row as selected in the activity's adapter
 * and redrawing the list. It then switches the activity to the tab tied to that device, unless
 * that tab is already showing.
 */
package app.health.callback;

import android.view.View;
import android.widget.AdapterView;

import com.alvatro.health.activity.MainActivity;

import app.health.model.DeviceItem;

import java.util.List;

public class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;
    public final List items;

    public DeviceItemClickListener(MainActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The items list must follow the adapter's order, since position indexes both.
        activity.deviceAdapter.selectedPosition = position;
        activity.deviceAdapter.notifyDataSetChanged();
        int tab = ((DeviceItem) items.get(position)).tabIndex;
        if (tab != activity.currentTab) activity.switchTab(((DeviceItem) items.get(position)).tabIndex, false);
    }
}
