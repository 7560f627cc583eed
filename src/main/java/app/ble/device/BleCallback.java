/*
 * Callbacks for BLE device events: connecting, connected, disconnected, errors, scan hits,
 * notification readiness, received bytes with their hex text, readiness and paired waveform lists.
 * BleEventForwarder implements it and relays most events to a listener.
 */
package app.ble.device;

import java.util.LinkedList;

public interface BleCallback {
    void onConnected(int type, String name, String address);

    void onConnecting(int type, String name, String address);

    void onDataReceived(int type, byte[] data, String name, String address, String hexData, String... param);

    void onDeviceFound(ScannedDevice device);

    void onDisconnected(int type, String name, String address);

    void onError(int type, String address);

    void onNotifyReady(int type, String name, String address, String charUuid);

    void onReady();

    void onWaveformData(LinkedList<float[]> list, LinkedList<float[]> list2);
}
