/*
 * Keeps Wi-Fi on and reports its link state: when Wi-Fi is switched off and
 * NetworkChecker.shouldEnableWifi allows it, the radio is switched back on, and each network-state
 * broadcast updates NetworkChecker.connecting and posts WifiConnect or WifiDisConnect on the
 * default EventBus.
 */
package com.alvatro.ctk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import app.util.NetworkChecker;
import app.util.PrefsHelper;

import org.greenrobot.eventbus.EventBus;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra reads as 0, which is WIFI_STATE_DISABLING, so only an explicit
            // DISABLED state triggers the re-enable check.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            if (state == WifiManager.WIFI_STATE_DISABLED) {
                //wifi被关闭,进行判断
                if (NetworkChecker.shouldEnableWifi(context)) {
                    //重新打开Wifi
                    WifiManager wifiManager = NetworkChecker.getWifiManager(context);
                    if (wifiManager != null)
                        wifiManager.setWifiEnabled(true);
                }
            }
        }

        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) { // wifi连接断开广播

            String wifiName = PrefsHelper.getPref(context, "WIFI_NAME");
            String wifiPwd = PrefsHelper.getPref(context, "WIFI_PWD");

            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;

                NetworkInfo.State state = networkInfo.getState();

                // Rewritten on every network-state broadcast, so the flag is true only while the
                // latest reported state is CONNECTING.
                NetworkChecker.connecting = state == NetworkInfo.State.CONNECTING;

                boolean isConnected = state == NetworkInfo.State.CONNECTED;

                // Every state other than CONNECTED, CONNECTING included, posts WifiDisConnect.
                if (isConnected) {
                    EventBus.getDefault().post(MessageEvent.WifiConnect);
                } else {
                    EventBus.getDefault().post(MessageEvent.WifiDisConnect);
                }
            }
        }
    }
}
