package com.alvatro.health.activity;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.health.callback.AppContext;
import app.util2.PrefsUtils;
import blestub.BleDevice;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;

/** Shared steps of the health tests (not a test). */
public class HealthTesting {
    /** What the bedside home sends to the health home. */
    public static Intent patient(String id, String name, String sex, String height) {
        Intent intent = new Intent(AppContext.context, MainActivity.class);
        intent.setData(Uri.parse("{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"sex\":\"" + sex
                + "\",\"height\":\"" + height + "\",\"t_birthday\":\"1968-03-14\"}"));
        return intent;
    }

    /** Health server address as set on the health settings, Bluetooth on, sounds playable. */
    public static void setUp(String baseUrl) {
        PrefsUtils.putPref(AppContext.context, "IP", baseUrl);
        shadowOf(BleDevice.adapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(BleDevice.adapter()).setEnabled(true);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Saved MAC of a device type, then the BLE stack as the app builds it at start. */
    public static void bindAndRestartBle(int type, String mac) {
        PrefsUtils.putPref(AppContext.context, "mac_" + type, mac);
        AppContext.dataParser = null;
        AppContext.getDataParser();
    }

    /** Runs the main looper (its clock 50 ms a step) until done, at most 5 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
