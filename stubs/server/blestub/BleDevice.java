package blestub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a BLE health device (thermometer, infusion pump, ...) under Robolectric.
 * It shows up in the app's LE scan (or classic discovery), takes the app's connectGatt and then
 * plays the device side: connection state changes and notification frames, all delivered to the
 * BluetoothGattCallback the app handed to connectGatt. Frames are built from a measured value in
 * the device's own format.
 */
public class BleDevice {
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    public final String mac;
    public final String name;
    public final BluetoothDevice device;

    public BleDevice(String mac, String name) {
        this.mac = mac;
        this.name = name;
        this.device = adapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
    }

    public static BluetoothAdapter adapter() {
        Context context = RuntimeEnvironment.getApplication();
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Advertises once: to every running LE scan, and to a running classic discovery. */
    public void advertise(int rssi) {
        List<ScanCallback> callbacks = new ArrayList<>(shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks());
        byte[] nameBytes = name.getBytes();
        byte[] record = new byte[nameBytes.length + 2];
        record[0] = (byte) (nameBytes.length + 1);
        record[1] = 0x09; // complete local name
        System.arraycopy(nameBytes, 0, record, 2, nameBytes.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, System.nanoTime());
        for (ScanCallback callback : callbacks) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        if (adapter().isDiscovering()) {
            Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
            found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            found.putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi);
            RuntimeEnvironment.getApplication().sendBroadcast(found);
        }
    }

    /** The app's latest connectGatt on this device, or null when it has not connected. */
    public BluetoothGatt gatt() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
    }

    /** Accepts the app's connection: the app's callback sees STATE_CONNECTED. */
    public void acceptConnection() {
        shadowOf(gatt()).getGattCallback().onConnectionStateChange(gatt(), BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** The device goes away: the app's callback sees STATE_DISCONNECTED. */
    public void dropConnection() {
        BluetoothGatt gatt = gatt();
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** Sends one notification frame on the device's notify characteristic. */
    public void notifyFrame(byte[] frame) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(frame);
        shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), characteristic);
    }

    /** Thermometer (type 1) frame: FE FD xx xx T_hi T_lo xx xx, T in tenths of a degree. */
    public static byte[] thermometerFrame(double celsius) {
        int t = (int) Math.round(celsius * 10);
        return new byte[]{(byte) 0xFE, (byte) 0xFD, 0x00, 0x00, (byte) (t >> 8), (byte) t, 0x00, 0x00};
    }
}
