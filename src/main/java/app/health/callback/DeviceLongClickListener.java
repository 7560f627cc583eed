/*
 * Long-pressing a device type binds it without scanning: the type is recorded and the activity's
 * onDeviceFound is called with null in place of a device.
 */
package app.health.callback;

import android.view.View;
import android.widget.AdapterView;

import com.alvatro.health.activity.BindDeviceActivity;

public class DeviceLongClickListener implements AdapterView.OnItemLongClickListener {

    public final BindDeviceActivity activity;

    public DeviceLongClickListener(BindDeviceActivity host) {
        this.activity = host;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.deviceType = activity.deviceItems.get(position).type;
        activity.onDeviceFound(null);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
