/*
 * Robolectric tests of the bind device screen against stubbed BLE devices. The first test takes
 * one device type through the whole cycle. A tap starts a scan, only advertisements whose name
 * fits the type are listed, and choosing one saves the MAC under "mac_36" and hands it to the data
 * parser's connection. A long press clears the binding, and a scan that finds nothing stops by
 * itself within 30 seconds of looper time. The second test unbinds a device while its link is
 * still being made, then feeds in a scan result that has no scan record and expects it to be
 * listed anyway.
 */
package com.alvatro.health.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvatro.health.R;

import app.health.callback.AppContext;
import app.util2.PrefsUtils;
import blestub.BleDevice;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindDeviceActivityTest {

    @Test
    public void scanBindUnbindAndScanTimeout() throws Exception {
        // Port 1 on the local host has no listener, so nothing is ever sent to a server.
        HealthTesting.setUp("http://127.0.0.1:1");
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        // The row index is assumed to match the list's order, and the next assert stops the test
        // if row 11 is not type 36.
        int row = 11; // 血氧-AOJ-70, type 36
        assertEquals(36, bind.deviceItems.get(row).type);
        // performItemClick takes the clicked view, the position and the id. The view is null here
        // and the row index serves as both position and id.
        bind.deviceListView.performItemClick(null, row, row);
        assertEquals(View.VISIBLE, bind.loadingLayout.getVisibility());

        new BleDevice("AA:BB:CC:00:00:36", "AOJ-70 0036").advertise(-50);
        // This second device is stronger, at -40 dBm, but must still be left out because its name
        // does not fit type 36.
        new BleDevice("AA:BB:CC:00:00:02", "POD-1").advertise(-40); // name of another type: filtered out
        HealthTesting.waitFor(() -> bind.searchLayout.getVisibility() == View.VISIBLE);
        assertEquals(1, bind.searchResults.size());
        // A search row shows the address followed by the RSSI in parentheses.
        assertEquals("AA:BB:CC:00:00:36(-50)", macText(bind, bind.searchAdapter, 0));

        bind.searchListView.performItemClick(null, 0, 0);
        assertEquals("AA:BB:CC:00:00:36", PrefsUtils.getPref(bind, "mac_36"));
        assertEquals("AA:BB:CC:00:00:36", macText(bind, bind.deviceAdapter, row));
        assertEquals("AA:BB:CC:00:00:36", AppContext.getDataParser().connection.findDeviceByType(36).address);

        // The long-click listener is called directly, with the row as both position and id.
        bind.deviceListView.getOnItemLongClickListener().onItemLongClick(bind.deviceListView, null, row, row);
        assertEquals("", PrefsUtils.getPref(bind, "mac_36"));
        assertEquals("", macText(bind, bind.deviceAdapter, row));

        bind.deviceListView.performItemClick(null, row, row);
        assertTrue(AppContext.getDataParser().connection.scanning);
        // Thirty seconds of main-looper time must cover the scan timeout, after which scanning is
        // false and the loading view is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(false, AppContext.getDataParser().connection.scanning);
        assertEquals(View.GONE, bind.loadingLayout.getVisibility());
    }

    @Test
    public void unbindWhileConnectingThenScanResultWithoutRecord() throws Exception {
        HealthTesting.setUp("http://127.0.0.1:1");
        // The MAC is saved before the BLE stack is rebuilt, so the data parser starts out knowing
        // the address for type 36.
        HealthTesting.bindAndRestartBle(36, "AA:BB:CC:00:00:36");
        BleDevice oximeter = new BleDevice("AA:BB:CC:00:00:36", "AOJ-70 0036");
        oximeter.advertise(-50);
        // waitFor returns once the application has opened GATT to the advertising device, which
        // means a connection is under way when the unbind happens.
        HealthTesting.waitFor(() -> oximeter.gatt() != null);
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        int row = 11; // 血氧-AOJ-70, type 36
        bind.deviceListView.getOnItemLongClickListener().onItemLongClick(bind.deviceListView, null, row, row);
        oximeter.acceptConnection(); // the link comes up for an address no longer bound
        oximeter.dropConnection();
        // -1 means the connection no longer lists the address, even though the link came up after
        // the unbind.
        assertEquals(-1, AppContext.getDataParser().connection.findDeviceIndex("AA:BB:CC:00:00:36"));

        bind.deviceListView.performItemClick(null, row, row);
        BleDevice other = new BleDevice("AA:BB:CC:00:00:37", "AOJ-70 0037");
        // The result carries a null scan record, so no advertised name comes with it. It reports
        // -60 dBm and uses the current time in nanoseconds.
        ScanResult noRecord = new ScanResult(other.device, null, -60, System.nanoTime());
        // The callbacks are copied first, so a callback that stops or restarts the scan cannot
        // change the list while it is being walked.
        for (ScanCallback callback : new ArrayList<>(shadowOf(BleDevice.adapter().getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, noRecord);
        }
        HealthTesting.waitFor(() -> bind.searchLayout.getVisibility() == View.VISIBLE);
        assertEquals("AA:BB:CC:00:00:37(-60)", macText(bind, bind.searchAdapter, 0));
    }

    /**
     * Builds a new row view with no recycled view and reads its TextView_mac text. The device list
     * is used as the parent for either adapter.
     */
    static String macText(BindDeviceActivity bind, android.widget.BaseAdapter adapter, int position) {
        View row = adapter.getView(position, null, bind.deviceListView);
        return ((TextView) row.findViewById(R.id.TextView_mac)).getText().toString();
    }
}
