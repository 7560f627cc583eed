/*
 * Plain holder for one device entry: name, title, type and MAC, plus rssi, the Bluetooth device
 * and a tab index. All fields are public and set directly.
 */
package app.health.model;

import android.bluetooth.BluetoothDevice;

/**
 * 设备列表项: 绑定列表、搜索结果和首页标签共用
 */
public class DeviceItem {
    public String name;
    public String title;
    public int type;
    public String mac;
    /** 信号强度, 999 = 无 */
    public int rssi = 999;
    public BluetoothDevice device;
    public int tabIndex;

    public DeviceItem() {
    }

    public DeviceItem(String name, String title, int type, String mac) {
        this.name = name;
        this.title = title;
        this.type = type;
        this.mac = mac;
    }
}
