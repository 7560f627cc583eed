/*
 * Starts a Bluetooth LE search when a device type is picked from the list. It resets earlier
 * results, asks for storage and location permissions if fine location is missing, records the
 * chosen type, and raises the searching flag that ScanResultHandler checks. It then starts a
 * low-power scan on the shared scanner object.
 */
package app.health.callback;

import android.Manifest;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import app.ble.device.BleScanCallback;
import app.ble.device.BluetoothScanner;

import com.alvatro.health.activity.BindDeviceActivity;

public class DeviceListItemClickListener implements AdapterView.OnItemClickListener {

    public final BindDeviceActivity activity;

    public DeviceListItemClickListener(BindDeviceActivity host) {
        this.activity = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears earlier results so the list only holds devices from this search;
        // ScanResultHandler appends to this same list.
        activity.searchResults.clear();

        String[] storagePermissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        try {
            // Only the fine location grant is tested; when it is missing, the whole array is
            // requested under code 1. The call does not wait for the answer, so the scan below
            // starts either way.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, storagePermissions, 1);
            }
        } catch (Exception e) {
        }

        // position indexes deviceItems, the list of selectable types; the stored type later
        // decides which name prefixes ScanResultHandler accepts.
        activity.deviceType = activity.deviceItems.get(position).type;
        activity.searching = true;
        activity.loadingLayout.setVisibility(View.VISIBLE);

        // BLE 扫描
        BluetoothScanner bleManager = AppContext.getDataParser().connection;
        if (bleManager != null && bleManager.adapter != null) {
            // The callback and the LE scanner are created lazily on the shared scanner object and
            // reused by later searches.
            if (bleManager.scanCallback == null) {
                bleManager.scanCallback = new BleScanCallback(bleManager);
            }
            // With the adapter off, no scan starts and nothing here hides the loading panel shown
            // above.
            if (bleManager.adapter.isEnabled()) {
                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
                if (bleManager.leScanner == null) {
                    bleManager.leScanner = bleManager.adapter.getBluetoothLeScanner();
                }
                bleManager.scanning = true;
                // No scan filters are passed, so every advertising device is reported and name
                // matching has to happen later.
                bleManager.leScanner.startScan(null, scanSettings, bleManager.scanCallback);
                // Queues message 0x0f on the scanner's handler to arrive 30000 ms, that is 30
                // seconds, after the scan starts.
                bleManager.handler.sendEmptyMessageDelayed(0x0f, 30000);
            }
        }
    }
}
