package app.ble.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import service.ServiceInfo;

/**
 * Holds per-device state. Only type, address, name and services are set by the constructor; the
 * other fields keep their defaults until assigned.
 */
public class BleDeviceInfo {
    /**
     * 是否连接
     */
    public boolean connected = false;
    /**
     * 最后一次搜索到的时间
     */
    public long lastSeenTime = 0;
    /**
     * 地址
     */
    public String address = null;
    /**
     * 名字
     */
    public String name = null;
    /**
     * 服务
     */
    public ServiceInfo[] services = null;
    /**
     * 类型
     */
    public int type = 1;
    /**
     * gatt
     */
    public BluetoothGatt gatt = null;

    public BluetoothDevice device;

    /**
     * type starts at 1 but is always overwritten here.
     */
    public BleDeviceInfo(int type, String address, String name, ServiceInfo[] services) {
        this.type = type;
        this.address = address;
        this.name = name;
        this.services = services;
    }
}
