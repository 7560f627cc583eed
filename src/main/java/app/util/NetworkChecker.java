package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi and network state helpers. The network to join is the one stored on the settings screen
 * ("WIFI_NAME"/"WIFI_PWD" in "bedInfo"); "WIFI_AUTO" says whether Wi-Fi switched off is switched back on.
 */
public class NetworkChecker {
    // true while a Wi-Fi connection is in progress (set by NetworkConnectChangedReceiver)
    public static boolean connecting = false;

    public static WifiManager getWifiManager(Context context) {
        if (context == null) {
            return null;
        }
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiSupported(Context context) {
        return getWifiManager(context) != null;
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager manager = getWifiManager(context);
        return manager != null && manager.isWifiEnabled();
    }

    public static boolean shouldEnableWifi(Context context) {
        return Boolean.parseBoolean(PrefsHelper.getPref(context, "WIFI_AUTO"));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Switches Wi-Fi on if needed and joins the configured network. Returns false when no network is
     * configured or the system refuses it.
     */
    public static boolean connectWifi(Context context) {
        WifiManager manager = getWifiManager(context);
        String ssid = PrefsHelper.getPref(context, "WIFI_NAME");
        String pwd = PrefsHelper.getPref(context, "WIFI_PWD");
        if (manager == null || ssid.length() == 0) {
            return false;
        }
        if (!manager.isWifiEnabled()) {
            manager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (pwd.length() == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + pwd + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int netId = manager.addNetwork(config);
        if (netId < 0) {
            return false;
        }
        connecting = manager.enableNetwork(netId, true);
        return connecting;
    }
}
