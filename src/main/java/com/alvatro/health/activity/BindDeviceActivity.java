/*
 * Lets the user bind a Bluetooth device to each supported device kind and keeps the shared scanner
 * in step. onCreate builds one list entry per kind from the "mac_<type>" preferences, wires the
 * list and panel listeners, and installs this activity's callbacks on the data parser and its
 * scanner; onDestroy stops scanning and removes them. onDeviceFound takes a scanned device for the
 * kind in deviceType. It updates that list entry, may auto-connect the matching scanner slot, and
 * disconnects that kind's connected slots. It then writes the new address into every slot of that
 * kind and saves it.
 */
package com.alvatro.health.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatro.health.R;
import com.alvatro.health.activity.fragment.TopToolFragment;

import app.ui.adapter.DeviceBindAdapter;
import app.ble.device.BleCallback;
import app.ble.device.BleDeviceInfo;
import app.ble.device.BluetoothScanner;
import app.ble.device.DeviceDataParser;
import app.health.callback.AppContext;
import app.health.callback.BindDeviceCallback;
import app.health.callback.CloseResultListener;
import app.health.callback.DeviceListItemClickListener;
import app.health.callback.DeviceLongClickListener;
import app.health.callback.DeviceSelectListener;
import app.health.callback.HideResultPanelListener;
import app.health.callback.HideScanPanelListener;
import app.health.callback.OpenSettingsClickListener;
import app.health.callback.ScanResultHandler;
import app.health.model.DeviceItem;
import app.util2.AppLog;
import app.util2.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class BindDeviceActivity extends BaseActivity implements View.OnClickListener {
    // UI控件
    public ListView deviceListView;
    public ListView searchListView;
    public Button cancelButton;
    public RelativeLayout searchLayout;
    public RelativeLayout loadingLayout;
    public DeviceBindAdapter deviceAdapter;
    public DeviceBindAdapter searchAdapter;
    public TopToolFragment topToolFragment;

    // 常量
    public static final int UNSET = 0;

    // 数据集合
    public List<DeviceItem> deviceItems = new ArrayList<DeviceItem>();
    /**
     * Assigned to searchAdapter by reference in onCreate, so edits to this list show in the search
     * list once that adapter is refreshed.
     */
    public List<DeviceItem> searchResults = new ArrayList<DeviceItem>();

    // 设备类型（用于多设备绑定时标识当前操作的设备）
    public int deviceType = 1;
    // 搜索状态标志
    public boolean searching = false;

    /**
     * 蓝牙搜索到蓝牙设备
     */
    public final void onDeviceFound(final BluetoothDevice leDevice) {
        // Declared outside the loop because the address loop further down reuses it.
        int i = UNSET;
        // The address to bind. It stays empty when leDevice is null or when no entry has type
        // deviceType, and the later steps still run in that case. The empty string is then written
        // into the scanner slots and saved as the binding for that type.
        String str = "";
        // Only the first entry whose type equals deviceType is updated; the break ends the search.
        for (i = 0; i < deviceItems.size(); i++) {
            DeviceItem device = deviceItems.get(i);
            if (device.type == deviceType) {
                device.device = leDevice;
                if (leDevice != null) {
                    str = leDevice.getAddress();
                    BluetoothScanner scanner = AppContext.getDataParser().connection;
                    if (scanner != null) {
                        // With no slot array nothing can be matched, so the error goes to the
                        // scanner's callback and no connect is attempted.
                        if (scanner.devices == null) {
                            BleCallback bleCallback = scanner.callback;
                            if (bleCallback != null) {
                                bleCallback.onError(0, "bluetoothDevices NULL");
                            }
                        } else {
                            // A connect is started only when the address belongs to a known slot,
                            // that slot's type passes matchesSelected, and the slot holds no
                            // device yet.
                            int index = scanner.findDeviceIndex(leDevice.getAddress());
                            if (index > -1 && scanner.matchesSelected(scanner.findDeviceType(leDevice.getAddress()))
                                    && scanner.devices[index].device == null) {
                                AppLog.logTagged("onLeScan", leDevice.getName() + "==进来了=" + leDevice.getAddress());
                                // The device is stored before the time check. Even when the
                                // one-second guard skips the connect, later calls for this address
                                // fail the device == null test until the slot is cleared.
                                scanner.devices[index].device = leDevice;
                                long now = System.currentTimeMillis();
                                BleDeviceInfo[] infos = scanner.devices;
                                // 避免一秒内重复发起连接
                                if (now - infos[index].lastSeenTime > 1000L) {
                                    // Example: lastSeenTime 5000 and now 5800 give a gap of 800,
                                    // so nothing happens. At now 6200 the gap is 1200, over 1000,
                                    // so the time is stamped and autoConnect runs.
                                    infos[index].lastSeenTime = System.currentTimeMillis();
                                    scanner.autoConnect(scanner.devices[index]);
                                }
                            }
                        }
                    }
                }
                // The entry's mac is set even for a null device, which blanks the address shown
                // for it.
                device.mac = str;
                deviceItems.set(i, device);
                break;
            }
        }
        // The list adapter holds deviceItems by reference, so this refresh is what shows the
        // changed address.
        deviceAdapter.notifyDataSetChanged();

        DeviceDataParser mDataManager = AppContext.getDataParser();
        int type = deviceType;
        BluetoothScanner connection = mDataManager.connection;
        // 断开当前类型已连接的设备
        if (connection.devices != null) {
            for (int k = 0; k < connection.devices.length; k++) {
                // Every connected slot of this kind is torn down, whatever its address, including
                // a slot that holds the device just found.
                if (connection.devices[k].type == type) {
                    BluetoothGatt gatt = connection.devices[k].gatt;
                    if (gatt != null && connection.devices[k].connected) {
                        // Errors from disconnect or close are ignored, so the callback still fires
                        // and the slot is still reset.
                        try {
                            gatt.disconnect();
                            gatt.close();
                        } catch (Exception e) {
                        }
                        BleCallback bleCallback = connection.callback;
                        if (bleCallback != null) {
                            bleCallback.onDisconnected(type, gatt.getDevice().getName(), gatt.getDevice().getAddress());
                        }
                        BleDeviceInfo[] infos = connection.devices;
                        // Resetting device to null lets the slot pass the device == null check in
                        // the connect path above again.
                        infos[k].connected = false;
                        infos[k].device = null;
                        infos[k].gatt = null;
                    }
                }
            }
        }

        BleDeviceInfo[] ds = mDataManager.connection.devices;
        // Unlike the list loop, this writes the address into every slot of the type, not only the
        // first; a null slot array skips it.
        for (i = 0; ds != null && i < ds.length; i++) {
            if (ds[i].type == type) {
                mDataManager.connection.devices[i].address = str;
            }
        }
        // Saved under "mac_" plus the type: type 21 gives "mac_21", the same key onCreate reads
        // back, so the binding survives a restart.
        PrefsUtils.putPref(mDataManager.context, new StringBuilder("mac_").append(type).toString(), str);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_activity_bind_device);

        // 从本地存储读取各设备的MAC地址
        String str_1_pref = PrefsUtils.getPref(this, "mac_1");
        String str_2_pref = PrefsUtils.getPref(this, "mac_2");
        String str_3_pref = PrefsUtils.getPref(this, "mac_3");
        String str_5_pref = PrefsUtils.getPref(this, "mac_5");
        String str_7_pref = PrefsUtils.getPref(this, "mac_7");
        String str_20_pref = PrefsUtils.getPref(this, "mac_20");
        String str_6_pref = PrefsUtils.getPref(this, "mac_6"); // 体重
        String str_8_pref = PrefsUtils.getPref(this, "mac_8"); // 腰围
        String str_21_pref = PrefsUtils.getPref(this, "mac_21"); // 手环
        String str_30_pref = PrefsUtils.getPref(this, "mac_30");
        String str_32_pref = PrefsUtils.getPref(this, "mac_32");
        String str_33_pref = PrefsUtils.getPref(this, "mac_33");
        String str_34_pref = PrefsUtils.getPref(this, "mac_34");
        String str_35_pref = PrefsUtils.getPref(this, "mac_35");
        String str_36_pref = PrefsUtils.getPref(this, "mac_36");
        String str_37_pref = PrefsUtils.getPref(this, "mac_37");

        // 构建设备列表项
        deviceItems = new ArrayList<DeviceItem>();
        deviceItems.add(new DeviceItem("血氧", "血氧", 2, str_2_pref));
        deviceItems.add(new DeviceItem("睡眠带", "睡眠带", 3, str_3_pref));
        deviceItems.add(new DeviceItem("血糖", "血糖", 7, str_7_pref));
        deviceItems.add(new DeviceItem("体重", "体重", 6, str_6_pref));
        deviceItems.add(new DeviceItem("腰围", "腰围", 8, str_8_pref));
        deviceItems.add(new DeviceItem("手环", "手环", 21, str_21_pref));
        deviceItems.add(new DeviceItem("三合一血糖", "三合一血糖", 30, str_30_pref));
        deviceItems.add(new DeviceItem("血压-bioland", "血压-bioland", 32, str_32_pref));
        deviceItems.add(new DeviceItem("体温-bioland", "体温-bioland", 33, str_33_pref));
        deviceItems.add(new DeviceItem("体温-AOJ-20A", "体温-AOJ-20A", 34, str_34_pref));
        deviceItems.add(new DeviceItem("血压-AOJ-30B", "血压-AOJ-30B", 35, str_35_pref));
        deviceItems.add(new DeviceItem("血氧-AOJ-70", "血氧-AOJ-70", 36, str_36_pref));
        deviceItems.add(new DeviceItem("M31B-bioland", "M31B-bioland", 37, str_37_pref));

        // 输液设备仅在医院模式显示
        boolean isHospital = Boolean.parseBoolean(PrefsUtils.getPrefOrDefault(this, "IsHospital", "true"));
        // The flag is stored as text and defaults to "true". parseBoolean is true only for "true"
        // in any letter case, so any other stored value hides the infusion entry.
        if (isHospital) {
            deviceItems.add(new DeviceItem("输液", "输液", 20, str_20_pref));
        }

        // 初始化UI控件
        deviceListView = findViewById(R.id.ListView_bind_device);
        deviceAdapter = new DeviceBindAdapter(this);
        // The adapter shares deviceItems by reference, so onDeviceFound's edits reach the list
        // without reassigning it.
        deviceAdapter.devices = deviceItems;
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(new DeviceListItemClickListener(this));
        deviceListView.setOnItemLongClickListener(new DeviceLongClickListener(this));

        // 初始化顶部工具栏
        topToolFragment = (TopToolFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_top);
        // The top-bar fragment may be absent from the layout; then the title and settings icon are
        // skipped.
        if (topToolFragment != null) {
            TextView titleView = topToolFragment.titleView;
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("设备绑定");
            }
            topToolFragment.setSettingIcon(
                    getResources().getDrawable(R.mipmap.set),
                    new OpenSettingsClickListener(this)
            );
        }
        // 初始化加载状态布局
        loadingLayout = findViewById(R.id.RelativeLayout_loading);
        loadingLayout.setOnClickListener(new HideScanPanelListener(this));
        // 初始化搜索结果布局
        searchLayout = findViewById(R.id.RelativeLayout_search_list);
        searchLayout.setOnClickListener(new HideResultPanelListener(this));
        cancelButton = findViewById(R.id.Button_cancel);
        searchListView = findViewById(R.id.ListView_search_device);
        searchAdapter = new DeviceBindAdapter(this, false);
        searchAdapter.devices = searchResults;
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(new DeviceSelectListener(this));
        cancelButton.setOnClickListener(new CloseResultListener(this));

        // 初始化数据解析器的设备回调
        DeviceDataParser mParser = AppContext.getDataParser();
        BindDeviceCallback callback = new BindDeviceCallback(this);
        // The callback becomes the scanner's UI host only if a scanner exists. The scan listener
        // below is installed either way and replaces any earlier listener.
        if (mParser.connection != null) {
            mParser.connection.uiHost = callback;
        }
        // 初始化数据解析器的扫描回调
        AppContext.getDataParser().listener = new ScanResultHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Scanning stops when the screen is destroyed, and the scanner drops its reference to this
        // activity's callback.
        BluetoothScanner scanner = AppContext.getDataParser().connection;
        if (scanner != null) {
            scanner.stopLeScan();
            scanner.uiHost = null;
        }
        // The parser's listener is cleared only if it is still this activity's handler, so a
        // handler installed by a newer instance's onCreate is left alone.
        if (AppContext.getDataParser().listener instanceof ScanResultHandler
                && ((ScanResultHandler) AppContext.getDataParser().listener).activity == this) {
            AppContext.getDataParser().listener = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
    }
}
