/*
 * Filters Bluetooth scan results into the bind screen's search list. Only onDeviceFound does any
 * work; every other BleCallback method is empty. While the activity's searching flag is set, a
 * device is accepted when its name starts, ignoring case, with one of the prefixes chosen for the
 * current device type. An accepted device is added to searchResults or refreshed there, and the
 * result panel then replaces the loading panel.
 */
package app.health.callback;

import android.view.View;

import app.ble.device.BleCallback;
import app.ble.device.ScannedDevice;
import app.health.model.DeviceItem;
import measure.MeasureTypes;
import app.util.CommonUtils;
import app.util2.AppLog;

import com.alvatro.health.activity.BindDeviceActivity;

import java.util.LinkedList;

public class ScanResultHandler implements BleCallback {

    public final BindDeviceActivity activity;

    public ScanResultHandler(BindDeviceActivity host) {
        this.activity = host;
    }

    @Override
    public void onConnecting(int type, String mac, String reason) {
    }

    @Override
    public void onConnected(int type, String mac, String info) {
    }

    /**
     * 当扫描到设备时回调
     *
     * @param device 设备
     */
    @Override
    public void onDeviceFound(ScannedDevice device) {
        AppLog.logTagged("list", activity.searching + "=======FoundDevice======" + device.address + "====0");
        // searching is raised when a type is picked and cleared by the close, hide and select
        // handlers, so results that arrive after those are dropped.
        if (!activity.searching) {
            return;
        }

        // 按设备名称筛选的前缀
        int index = MeasureTypes.typeOf(activity.deviceType);
        String matchNames = "";
        switch (MeasureTypes.codeOf(index)) {
            case 15:
                matchNames = "Bioland-IT";
                break;
            case 1:
                matchNames = "Thermometer,Bluetooth BP";
                break;
            case 14:
                matchNames = "Bioland-BPM";
                break;
            case 4:
                matchNames = "BPM-188";
                break;
            case 19:
                matchNames = "Bioland-BMM,Bioland-BUM";
                break;
            case 5:
                matchNames = "SWAN";
                break;
            case 3:
                matchNames = "J1657,J-Style Sleep";
                break;
            case 12:
                matchNames = "BeneCheck";
                break;
            case 7:
                matchNames = "HX_TNS_";
                break;
            case 16:
                matchNames = "AOJ-20A";
                break;
            case 17:
                matchNames = "AOJ-30B";
                break;
            case 18:
                matchNames = "AOJ-70";
                break;
            case 2:
                matchNames = "POD";
                break;
            case 6:
                matchNames = "Bioland-BGM";
                break;
            case 10:
                matchNames = "KF_";
                break;
            case 11:
                matchNames = "Heart Rate Sensor";
                break;
            default:
                matchNames = "Other";
                break;
        }

        boolean canAdd = false;
        // Nameless devices never match. For example, the prefixes Thermometer,Bluetooth BP split
        // into two entries, and a device named bluetooth bp-01 matches the second because both
        // sides are lower-cased.
        if (!CommonUtils.isBlankText(device.name)) {
            // 当能匹配设备名时
            String[] parts = matchNames.split(",");
            for (int idx = 0; idx < parts.length; ++idx) {
                if (device.name.toLowerCase().startsWith(parts[idx].toLowerCase())) {
                    canAdd = true;
                }
            }
        }
        AppLog.logTagged("list", device.address + "=======FoundDevice======0=====" + MeasureTypes.nameOf(index));
        if (!canAdd) {
            return;
        }

        // Results are keyed by MAC address: a device seen again only gets its signal strength
        // refreshed, so repeated advertisements add no duplicate rows.
        boolean exists = false;
        int size = activity.searchResults.size();
        for (int i = 0; i < size; i++) {
            if (activity.searchResults.get(i).mac.equals(device.address)) {
                exists = true;
                activity.searchResults.get(i).rssi = device.rssi;
                break;
            }
        }

        if (exists == false) {
            DeviceItem item = new DeviceItem();
            item.mac = device.address;
            item.name = device.name;
            // The item is stamped with the type being searched, not with anything read from the
            // device.
            item.type = activity.deviceType;
            item.rssi = device.rssi;
            item.device = device.device;
            activity.searchResults.add(item);
        }

        // This runs for every accepted device, so the first match swaps the loading panel for the
        // result panel. The adapter is pointed at searchResults itself, which is why
        // DeviceSelectListener can index that list by position.
        activity.loadingLayout.setVisibility(View.GONE);
        activity.searchLayout.setVisibility(View.VISIBLE);
        activity.searchAdapter.devices = activity.searchResults;
        activity.searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataReceived(int type, byte[] data, String macAddress, String p1, String p2, String... moreInfo) {
    }

    @Override
    public void onNotifyReady(int type, String mac, String addr, String info) {
    }

    @Override
    public void onDisconnected(int type, String mac, String reason) {
    }

    @Override
    public void onError(int type, String mac) {
    }

    @Override
    public void onWaveformData(LinkedList<float[]> stage1, LinkedList<float[]> stage2) {
    }

    @Override
    public void onReady() {
    }
}
