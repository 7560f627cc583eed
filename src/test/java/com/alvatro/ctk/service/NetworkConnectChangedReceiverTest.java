/*
 * Robolectric tests of the Wi-Fi broadcasts and what the application does with them. Two helpers
 * send a Wi-Fi state broadcast and a network state broadcast, and each then runs the main looper
 * so the receiver's work finishes before the asserts. The first test checks that a Wi-Fi
 * switch-off is undone only while the WIFI_AUTO preference is "true". The second test runs a local
 * HospitalServer and opens the home screen with the application's preferences set. It checks that
 * connect and disconnect broadcasts change the header's Wi-Fi icon, and that a CheckWifi event
 * joins the configured network while the device is on another network.
 */
package com.alvatro.ctk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;

import app.util.PrefsHelper;
import app.util.NetworkChecker;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.MainActivity;

import hospital.HospitalServer;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectChangedReceiverTest {
    /**
     * The application and its WifiManager are shared by both helpers and both tests, so every
     * broadcast and every check goes through the same shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    private void wifiSwitchedOff() {
        // Wi-Fi is turned off first so the receiver sees the manager already disabled, just as it
        // would after a real switch-off.
        wifi.setWifiEnabled(false);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void networkState(NetworkInfo.State state, NetworkInfo.DetailedState detail) {
        // The NetworkInfo is of type Wi-Fi, subtype 0, marked available, and carries the given
        // state and detailed state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        // Three seconds of looper time let delayed work that the broadcast posts run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void wifiSwitchedOffIsSwitchedBackOnOnlyWithWifiAuto() {
        // The preference is stored as the string "true" or "false", not as a boolean.
        PrefsHelper.putPref(app, "WIFI_AUTO", "true");
        wifiSwitchedOff();
        assertTrue(wifi.isWifiEnabled());
        PrefsHelper.putPref(app, "WIFI_AUTO", "false");
        wifiSwitchedOff();
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void wifiEventsReachTheHomeHeaderAndTheConfiguredNetworkIsJoined() throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl reports the address that was
        // chosen.
        HospitalServer server = HospitalServer.start(0);
        ActivityController<MainActivity> home = null;
        try {
            PrefsHelper.putPref(app, "IP", server.baseUrl());
            PrefsHelper.putPref(app, "devNumber", "1");
            PrefsHelper.putPref(app, "WIFI_NAME", "ward");
            PrefsHelper.putPref(app, "WIFI_PWD", "secret12");
            // The static flag is cleared so a join left marked as in progress by an earlier test
            // does not block this test's join.
            NetworkChecker.connecting = false; // an earlier test's join in this JVM
            // Setting the private static defaultInstance to null makes the next
            // EventBus.getDefault build a new bus with no subscribers.
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null); // a new process: no screen of an earlier test is subscribed
            // The current network is "other" at -50 dBm. Its name differs from the configured
            // "ward", which is the case in which the check must join.
            shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("other".getBytes()).setRssi(-50).build());
            home = Robolectric.buildActivity(MainActivity.class).setup();
            ImageView wifiIcon = home.get().topFragment.wifiIcon;

            // A connected broadcast at -50 dBm must show wifi_strong_three, and a disconnected one
            // must show wifi_bg.
            networkState(NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED);
            assertEquals(R.drawable.wifi_strong_three, shadowOf(wifiIcon.getDrawable()).getCreatedFromResId());
            networkState(NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED);
            assertEquals(R.drawable.wifi_bg, shadowOf(wifiIcon.getDrawable()).getCreatedFromResId());

            // the home timer's Wi-Fi check: connected elsewhere, so the configured network is joined
            EventBus.getDefault().post(MessageEvent.CheckWifi);
            // WifiManager keeps the SSID and the pre-shared key in quotes when they are plain
            // text, so the expected values carry the quote characters.
            WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
            assertEquals("\"ward\"", joined.SSID);
            assertEquals("\"secret12\"", joined.preSharedKey);
        } finally {
            // The home screen is taken through pause, stop and destroy only if it was built. The
            // server is stopped even when an assert fails.
            if (home != null) home.pause().stop().destroy();
            server.stop();
        }
    }
}
