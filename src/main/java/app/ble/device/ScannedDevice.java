/*
 * Serializable scan hit holding name, address, device and rssi; rssi reads -200 until assigned.
 */
package app.ble.device;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

public class ScannedDevice implements Serializable {
    public String name;
    public String address;
    public int rssi = -200;
    public BluetoothDevice device;
}
