/*
 * Receives Bluetooth device events and forwards connection state, notifications and measurement
 * data to the main activity's handler as Message objects, so the activity handles them on that
 * handler's thread. Each forwarded event has its own what code and carries the device type in
 * arg1, while the MAC address, name and vendor are not passed on. Ready, scan, waveform and error
 * events are ignored.
 */
package app.health.callback;

import android.os.Message;

import com.alvatro.health.activity.MainActivity;

import app.ble.device.BleCallback;
import app.ble.device.ScannedDevice;

import java.util.LinkedList;

public class DeviceDataListener implements BleCallback {
    public final MainActivity activity;

    public DeviceDataListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onDeviceFound(ScannedDevice ad) {

    }

    @Override
    public void onDataReceived(int type, byte[] arr, String macAddress, String name, String vendor, String... data) {
        // The varargs string values become obj, so the handler receives a String array for code 6.
        Message message = new Message();
        message.what = 6;
        message.arg1 = type;
        message.obj = data;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onWaveformData(LinkedList<float[]> ecg, LinkedList<float[]> ppg) {

    }

    @Override
    public void onConnected(int type, String macAddress, String name) {
        Message message = new Message();
        message.what = 4;
        message.arg1 = type;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onNotifyReady(int type, String data, String macAddress, String name) {
        // Notification text travels in obj alongside the type for code 8.
        Message message = new Message();
        message.what = 8;
        message.obj = data;
        message.arg1 = type;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onDisconnected(int type, String macAddress, String name) {
        Message message = new Message();
        message.what = 5;
        message.arg1 = type;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onConnecting(int type, String macAddress, String name) {
        Message message = new Message();
        message.what = 14;
        message.arg1 = type;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onError(int type, String text) {

    }
}
