/*
 * Binding listener that only keeps its host activity, so helpers such as HidePanelRunnable can
 * reach that activity's layouts.
 */
package app.health.callback;

import app.ble.device.BindListener;

import com.alvatro.health.activity.BindDeviceActivity;

public class BindDeviceCallback implements BindListener {

    public final BindDeviceActivity activity;

    public BindDeviceCallback(BindDeviceActivity host) {
        this.activity = host;
    }
}
