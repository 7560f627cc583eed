/*
 * Finds and keeps connections to a set of Bluetooth devices listed in devices. Classic discovery
 * runs at construction when the app is not in the foreground, and again on a 13-second timer. Each
 * found device goes through ScanResultTask, which records it in scanResults and, for a known
 * address that passes matchesSelected, calls autoConnect. The shared gattCallback then marks the
 * entry connected, discovers services, turns on notifications for characteristics whose UUID
 * prefixes match the entry's services, and forwards data and events to callback. Disconnects
 * arrive both as an ACL broadcast and as a GATT state change, and both go through
 * cleanupDisconnected, which resets the entry so a later sighting can reconnect it.
 */
package app.ble.device;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.ArrayMap;
import android.util.Log;
import android.util.SparseArray;

import app.health.callback.AppContext;
import app.health.callback.BindDeviceCallback;
import app.health.callback.HidePanelRunnable;
import app.health.callback.LogUtil;
import app.util.CommonUtils;
import app.util2.AppLog;
import measure.MeasureTypes;
import service.ServiceInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Each instance owns one adapter reference, one broadcast receiver and one GATT callback, shared
 * by every connection it opens. Each construction registers the receiver again and starts another
 * 13-second scan timer.
 */
@SuppressLint({"DefaultLocale"})
@TargetApi(19)
public class BluetoothScanner {

    // 客户端特征配置描述符 (CCCD)
    static {
        UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    }

    // Used to reach system services, to register the receiver and as the context for every
    // connectGatt call.
    public Context context;
    // Gets found, connecting, connected, notify-ready, data, error and disconnected events. Every
    // call site checks it for null, so leaving it null only silences the events.
    public BleCallback callback = null;

    // 设备信息列表
    public BleDeviceInfo[] devices = null;

    // Devices seen in the current discovery run. startScan clears it; doInBackground adds to it or
    // updates rssi on a worker thread; autoConnect searches it for an entry's BluetoothDevice.
    public List<ScannedDevice> scanResults = new ArrayList<ScannedDevice>();
    // Taken from BluetoothManager in the constructor. ensureBluetoothEnabled, startScan and
    // stopDiscovery read its state to decide whether to enable, cancel or start.
    public BluetoothAdapter adapter = null;
    // matchesSelected passes it to MeasureTypes to choose which device types may be auto-connected
    // while the app is in the foreground.
    public int selectedIndex;

    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One receiver handles every action added in the constructor. The checks are
            // independent ifs, except FOUND and DISCOVERY_FINISHED, which form one if/else.
            String action = intent.getAction();
            if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
                if (adapter.getState() != BluetoothAdapter.STATE_ON) {
                    adapter.getState();
                }
            }
            // Screen off takes a partial wake lock, which keeps the CPU running while the screen
            // is dark. The null check stops a repeated SCREEN_OFF from creating a second lock.
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                if (wakeLock == null) {
                    PowerManager pm = (PowerManager) BluetoothScanner.this.context.getSystemService(Context.POWER_SERVICE);
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                            BluetoothScanner.class.getCanonicalName());
                    wakeLock.acquire();
                }
            }
            // The lock is released and set to null, so the next SCREEN_OFF creates a new one.
            if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                    wakeLock = null;
                }
            }

            if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action)) { // 连接成功
                BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");

                // Only logs; the entry is marked connected in gattCallback's STATE_CONNECTED
                // branch.
                AppLog.logTagged("STATE_CONNECTED", "*****BluetoothDevice.ACTION_ACL_CONNECTED****连接成功=>" + device.getAddress() + "==" + device.getName());

            }

            if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) { // 连接断开
                BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");

                AppLog.logHealth(device.getName() + "=连接断开ACTION_ACL_DISCONNECTED==" + device.getAddress());
                // Goes to the same cleanup as GATT STATE_DISCONNECTED. Whichever of the two
                // reaches cleanupDisconnected second within 3000 ms is dropped there.
                cleanupDisconnected(BluetoothScanner.this, device);
            }
            if ("android.bluetooth.device.action.FOUND".equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                // Time of the most recent classic sighting; stopDiscovery reads it when a run
                // found nothing.
                lastFoundTime = System.currentTimeMillis();
                // Short.MIN_VALUE (-32768) is what getShortExtra returns when the intent carries
                // no RSSI extra.
                int rssi = intent.getShortExtra("android.bluetooth.device.extra.RSSI", Short.MIN_VALUE);
                // The task's constructor reports the device to callback right away on this thread.
                // execute then runs doInBackground on a worker thread. The scan record is null
                // here, so the name comes only from the BluetoothDevice.
                new ScanResultTask(device, rssi, null).execute();
            } else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
                AppLog.logTagged("经典蓝牙", "==扫描完毕=");
            }
        }

    };


    // Only stopLeScan reads these two fields, and it calls stopScan only while scanning is true.
    public ScanCallback scanCallback = null;
    public BluetoothLeScanner leScanner;
    // 是否正在扫描
    public boolean scanning = false;

    //是否在扫描经典蓝牙
    public boolean discovering = false;

    // 上次扫描到设备的时间
    public Long lastFoundTime = System.currentTimeMillis();


    // Address → time of the last accepted STATE_CONNECTED. Another one within 1000 ms is ignored.
    // cleanupDisconnected sets the value to 0, so a reconnect right after a drop is not filtered.
    // Keys are addresses as the platform reports them, compared case-sensitively.
    public Map<String, Long> lastConnectTime = new HashMap<String, Long>();

    // Address → time of the last disconnect that cleanupDisconnected handled. It is used for that
    // method's 3000 ms window.
    public Map<String, Long> lastDisconnectTime = new HashMap<String, Long>();


    // Held from SCREEN_OFF to SCREEN_ON; null at all other times.
    public PowerManager.WakeLock wakeLock;
    // Must be a BindDeviceCallback at runtime, because stopLeScan casts it to that type.
    public BindListener uiHost;


    // One instance serves every connectGatt call in autoConnect. Each method therefore identifies
    // its device through gatt.getDevice() and looks the entry up in devices by address.
    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // The string is decoded with the platform default charset. The raw bytes are also
            // passed, so binary payloads reach callback unchanged. The type is -1 for an address
            // not in devices.
            String data = new String(characteristic.getValue());

            if (callback != null) {
                callback.onDataReceived(findDeviceType(gatt.getDevice().getAddress()),
                        characteristic.getValue(), data, characteristic.getUuid()
                                .toString(), gatt.getDevice().getAddress());
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            BluetoothDevice device = gatt.getDevice();
            String address = device.getAddress();
            String name = device.getName();

            // Both lookups ignore case and give -1 for an unknown address. In that case the
            // connection is still reported to callback, but no entry is updated.
            int idx = findDeviceIndex(address);
            int type = findDeviceType(address);
            // The entry is looked up by address, so when two entries share a type, only this
            // device's entry is cleaned up below. It is null for an address not in devices.
            BleDeviceInfo devInfo = idx > -1 ? devices[idx] : null;
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTING: // 连接中
                    AppLog.logTagged("STATE_CONNECTING", "***连接中*****>" + gatt.getDevice().getName());
                    break;

                case BluetoothProfile.STATE_CONNECTED: // 连接成功
                    AppLog.logTagged("STATE_CONNECTED", idx + "*****BluetoothProfile.STATE_CONNECTED****连接成功=>" + name + "==" + address);

                    // Example: a STATE_CONNECTED at t=10000 ms stores 10000. Another for the same
                    // address at t=10600 ms gives 600 < 1000 and returns before discoverServices,
                    // so discovery is not started twice.
                    if (lastConnectTime.containsKey(address)) {
                        if (System.currentTimeMillis() - lastConnectTime.get(address) < 1000) {
                            AppLog.logTagged("STATE_CONNECTED", idx + "*****重复扫描进来  1秒内不要进行重连");
                            return;
                        }
                    }
                    lastConnectTime.put(address, System.currentTimeMillis());
                    AppLog.logTagged("STATE_CONNECTED", idx + "*****===》" + (idx > -1 && devices[idx].connected));
                    // The connected flag is a second guard: an entry already marked connected
                    // returns even outside the 1000 ms window. Only disconnectDevice and
                    // cleanupDisconnected clear the flag. The gatt stored here is what autoConnect
                    // and disconnectDevice later reuse.
                    if (idx > -1) {
                        if (devices[idx].connected) {
                            AppLog.logTagged("STATE_CONNECTED", "******设备请勿重复回调*****");
                            return;
                        }
                        devices[idx].gatt = gatt;
                        devices[idx].device = device;
                        devices[idx].connected = true;

                    }
                    //发现服务
                    gatt.discoverServices();
                    // onConnected fires once discovery has been started, not when it finishes;
                    // onNotifyReady follows later from onServicesDiscovered.
                    if (callback != null) {
                        callback.onConnected(type, name, address);
                    }
                    break;
                case BluetoothProfile.STATE_DISCONNECTING: // 断开中

                    break;
                case BluetoothProfile.STATE_DISCONNECTED: // 断开成功

                    // The entry's stored GATT is disconnected and closed, then a cache refresh is
                    // tried on it, then the field is cleared. Clearing it makes autoConnect open a
                    // fresh connection instead of reusing the closed object.
                    if (devInfo != null) {

                        // Close the GATT client
                        if (null != devInfo.gatt) {

                            try {
                                devInfo.gatt.disconnect();
                                devInfo.gatt.close();
                            } catch (Exception e) {
                            }
                            //刷新缓存
                            BluetoothGatt gatt1 = devInfo.gatt;
                            try {
                                if (gatt1 != null) {
                                    // Looked up and called through reflection. Any exception,
                                    // including a missing method, is caught, so the disconnect
                                    // path always reaches cleanupDisconnected.
                                    final Method refresh = BluetoothGatt.class.getMethod("refresh");
                                    if (refresh != null) {
                                        refresh.setAccessible(true);
                                        boolean success = (Boolean) refresh.invoke(gatt1);
                                    }
                                }
                            } catch (Exception e) {

                            }
                            devInfo.gatt = null;
                            AppLog.logHealth(devInfo.name + "=BluetoothProfile.STATE_DISCONNECTED==" + devInfo.address);
                        }
                    }
                    // cleanupDisconnected also sets the entry's device to null, which lets the
                    // next sighting in doInBackground trigger autoConnect again.
                    cleanupDisconnected(BluetoothScanner.this, device);

                    try {
                        // The callback's own gatt is also closed. This covers addresses not in
                        // devices, whose GATT is not stored anywhere else.
                        gatt.disconnect();
                        gatt.close();
                    } catch (Exception e) {
                    }
                    AppLog.logTagged("释放GATT", type + "===" + name + "*连接断开**释放GATT*****>" + address);

                    break;
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy,
                                int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
            // Only logs the transmit PHY, receive PHY and status.
            Log.e("gatt", txPhy + "====" + rxPhy + "====" + status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            // Nothing can be matched until devices has been assigned.
            if (devices == null) {
                return;
            }

            // Every entry whose address matches is processed, not just the first. Every service
            // prefix of each such entry is tried against every discovered service.
            for (int i = 0; i < devices.length; i++) {
                // Entries are matched by their address field against the device address, ignoring
                // case.
                if (gatt
                        .getDevice()
                        .getAddress()
                        .toUpperCase()
                        .equals(devices[i].address.toUpperCase())) {
                    // Each ServiceInfo gives a service UUID prefix and a characteristic UUID
                    // prefix. Entries with a null or empty characteristic prefix are skipped.
                    ServiceInfo[] entries = devices[i].services;
                    if (entries == null) {
                        continue;
                    }
                    for (int j = 0; j < entries.length; j++) {

                        // 服务UUID前缀
                        String service_uuid = (String) entries[j].serviceUuid;

                        // 通知特征UUID前缀
                        String notify_or_write = (String) entries[j].characteristicUuid;
                        if (notify_or_write != null
                                && notify_or_write.length() > 0) {

                            List<BluetoothGattService> services = gatt.getServices();
                            for (BluetoothGattService gattService : services) {
                                // Only the first service_uuid.length() characters are compared,
                                // ignoring case. Example: prefix "1234ABCD" (length 8) and service
                                // "1234abcd-0000-1000-8000-00805f9b34fb" both become "1234ABCD"
                                // and match.
                                String uuid = gattService.getUuid().toString().substring(0, service_uuid.length()).toUpperCase();
                                if (uuid.equals(service_uuid.toUpperCase())) {
                                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                                        // The characteristic UUID is cut to the length of the
                                        // service prefix, not the characteristic prefix. Both
                                        // prefixes of a ServiceInfo therefore need the same length
                                        // to match.
                                        String uuid_notify = gattCharacteristic.getUuid().toString().substring(0, service_uuid.length()).toUpperCase();
                                        if (uuid_notify.equals(notify_or_write.toUpperCase())) {
                                            //打开通知
                                            boolean characteristicNotification = gatt.setCharacteristicNotification(gattCharacteristic, true);
                                            // Turning notifications on takes two steps.
                                            // setCharacteristicNotification enables local
                                            // delivery, and writing ENABLE_NOTIFICATION_VALUE to
                                            // the CCCD asks the peripheral to send them. The write
                                            // happens only if the descriptor exists and the local
                                            // step succeeded.
                                            BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                                            if (descriptor != null && characteristicNotification) {
                                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                                boolean writeDescriptor = gatt.writeDescriptor(descriptor);

                                                // onNotifyReady fires when the descriptor write has
                                                // been accepted for sending, before the peripheral
                                                // confirms it. The UUID passed is the matched
                                                // service prefix, not the characteristic's.
                                                if (writeDescriptor) {
                                                    if (callback != null) {
                                                        callback.onNotifyReady(findDeviceType(gatt.getDevice().getAddress()), gatt.getDevice().getName(), gatt.getDevice().getAddress(), uuid);
                                                    }
                                                }
                                            } else {
                                                // Reports -1 when the descriptor is missing or the
                                                // local enable failed. A writeDescriptor that
                                                // returns false produces neither this error nor
                                                // onNotifyReady.
                                                if (callback != null) {

                                                    callback.onError(-1, "监听服务失败:" + gatt.getDevice().getAddress());
                                                }
                                            }
                                        }

                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    };
    // Bound to the looper of the thread that builds the scanner. Code 15 stops the LE scan; code 3
    // stops classic discovery and is posted by startScan 12000 ms after starting; code 5 asks the
    // adapter to enable Bluetooth. Other codes are ignored.
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 15:
                    BluetoothScanner.this.stopLeScan();
                    break;
                case 3: // 停止扫描 传统蓝牙
                    BluetoothScanner.this.stopDiscovery();
                    break;
                case 5: //蓝牙不可用 开启蓝牙
                    BluetoothScanner.this.adapter.enable();
                    break;
            }


        }
    };

    /**
     * 忽略的设备地址
     */
    public Map<String, Boolean> ignoredAddresses = new HashMap<String, Boolean>();

    /**
     * 构造函数
     *
     * @param context
     */
    public BluetoothScanner(Context context) {
        this.context = context;

        adapter = ((BluetoothManager) context
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        Log.e("蓝牙", "开启实例");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        //监听屏幕事件
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        //注册经典蓝牙扫描
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Only the actions added above are delivered to stateReceiver.
        this.context.registerReceiver(stateReceiver, filter);

        // If Bluetooth is off, this only requests enabling. startScan below then returns false
        // without scanning, so the first scan waits for the timer.
        ensureBluetoothEnabled();
        // A scan starts at once only when the app is not in the foreground. Otherwise the first
        // scan comes from the 13-second timer.
        if (!AppContext.isForeground()) {
            startScan();
        }
        //每13秒扫描一次设备 保持连接
        //在主线程接收
        Flowable.interval(13L, 13L, TimeUnit.SECONDS, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .onBackpressureDrop().subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long tick) {
                // Ticks at 13 s, 26 s and so on are produced on the computation scheduler and
                // handled on the main thread. onBackpressureDrop discards ticks that pile up
                // meanwhile. A tick is skipped only when the app is both hidden and in the
                // foreground.
                if (AppContext.appHidden == true && AppContext.isForeground()) {

                    return;
                }
                // Example: the tick at 13 s starts discovery, message 3 at 25 s stops it and
                // clears discovering, so the tick at 26 s can start a new run.
                BluetoothScanner.this.startScan();

            }
        });

        Log.e("开启服务", "健康检测");

    }

    /**
     * 确保蓝牙是可用状态，否则开启蓝牙
     */
    public final boolean ensureBluetoothEnabled() {
        // Returns true only if the adapter is STATE_ON at the moment of the call. enable()
        // completes asynchronously, so false means enabling was requested and callers should not
        // scan yet.
        boolean enabled = true;
        if (adapter.getState() != BluetoothAdapter.STATE_ON) {
            adapter.enable();
            AppLog.logTagged("ACTION_REQUEST_ENABLE", "蓝牙不可用");
            enabled = false;
        }
        return enabled;
    }


    /**
     * 扫描并发现新设备
     *
     */
    public class ScanResultTask extends AsyncTask<Integer, String, String> {

        /**
         * 在主线程里面执行 在后台任务开始执行之间调用
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * 在主线程里面执行 publishProgress方法之后调用
         */
        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the thread that creates the task, before execute. It builds a ScannedDevice with
         * address and name and hands it to callback.onDeviceFound right away. The copy kept in
         * scanResults is made later in doInBackground.
         */
        public ScanResultTask(BluetoothDevice fd, int rssi, byte[] scanRecord) {
            this.device = fd;
            this.rssi = rssi;
            // The device's own name is the default; it is replaced below only when it is blank and
            // a scan record was given.
            this.name = device.getName();
            ScannedDevice r = new ScannedDevice();
            r.device = fd;
            r.rssi = rssi;
            r.address = fd.getAddress();
            //设备名为空时从广播数据中解析名字
            if (scanRecord != null) {
                if (CommonUtils.isBlankText(device.getName())) {
                    List<UUID> serviceUuids = new ArrayList<UUID>();

                    List<String> serviceData = new ArrayList<String>();
                    SparseArray<byte[]> manufacturerData = new SparseArray<byte[]>();
                    Map<UUID, byte[]> seviD = new ArrayMap<UUID, byte[]>();

                    String valueName = null;
                    String parsedName = null;
                    try {
                        int i = 0;
                        // Walks the advertising data as length-type-value structures. Example:
                        // bytes 05 09 'A' 'B' 'C' 'D' 00 read size 5 at index 0, type 09 at index
                        // 1, copy 4 bytes "ABCD" from index 2, move to index 6, and stop on the
                        // zero length there.
                        while (i < scanRecord.length) {
                            int size = 0xFF & scanRecord[i++];
                            // A zero length byte marks the end of the significant data.
                            if (size == 0)
                                break;

                            // The length byte counts the type byte, so one is removed to get the
                            // payload size.
                            size--;
                            byte type = scanRecord[i++];
                            switch (type) {
                                // 设备名称
                                case 0x08:
                                // AD types 0x08 and 0x09 are the shortened and complete local
                                // name. The later one wins, decoded with the platform default
                                // charset.
                                case 0x09:
                                    byte[] hbytes = new byte[size];
                                    System.arraycopy(scanRecord, i, hbytes, 0, size);
                                    valueName = new String(hbytes);
                                    break;
                                // The transmit power byte is read but not kept.
                                case 0x0A: // TX Power
                                    byte txPowerLevel = scanRecord[i];
                                    break;

                                case (byte) 0xFF: // Manufacturer Specific data
                                    // The company ID is the first two payload bytes, low byte
                                    // first. For example, bytes 34 12 give (0x12 << 8) + 0x34 =
                                    // 0x1234. The rest of the payload is stored under that ID.
                                    int manId = 0xFF & scanRecord[i + 1];
                                    manId = (manId << 8) + (0xFF & scanRecord[i]);

                                    byte[] data = new byte[size - 2];
                                    System.arraycopy(scanRecord, i + 2, data, 0, size - 2);
                                    manufacturerData.put(manId, data);
                                    break;
                                default:
                                    break;
                            }

                            // Skips the payload to the next length byte, whatever the type was.
                            i = size + i;
                        }
                        // The name is kept only when the loop ends normally. A malformed structure
                        // throws out of the loop, leaving parsedName null, which drops a name read
                        // before the error.
                        parsedName = valueName;
                    } catch (Exception partialParseException) {
                        // 解析失败时名字为空
                    }
                    // Overwrites the blank name, possibly with null when no name structure was
                    // found.
                    this.name = parsedName;
                }


            }
            r.name = this.name;
            if (callback != null) {
                callback.onDeviceFound(r);
            }
        }


        /**
         * 在后台执行，后面的要用publishProgrress()方法来更新进度
         */
        @Override
        public String doInBackground(Integer... params) {
            // 如果没有扫描到过此设备，报告之
            boolean bFound = false;
            // Runs on a worker thread. Every entry with the same address gets the new rssi, so the
            // list stays one entry per address once an address is in it.
            for (int i = 0; i < scanResults.size(); i++) {
                if (scanResults.get(i).device.getAddress().equals(device.getAddress())) {
                    scanResults.get(i).rssi = this.rssi;
                    bFound = true;
                }
            }
            // A new address is added with device, rssi and name; its address field is left unset
            // here.
            if (!bFound) {
                ScannedDevice r = new ScannedDevice();
                r.device = device;
                r.rssi = rssi;

                r.name = this.name;

                scanResults.add(r);

                AppLog.logTagged("onLeScan", name + "==新设备=" + device.getAddress() + "===" + rssi);
            }

            //重连代码
            int deviceIdx = findDeviceIndex(device.getAddress());
            if (deviceIdx > -1) {
                int deviceType = findDeviceType(device.getAddress());
                // Types not allowed by the current selection stop here. The returned string only
                // reaches onPostExecute, which ignores it.
                if (!matchesSelected(deviceType)) {
                    return "不一致";
                }
                // A null device marks an entry that is not connected or has been cleaned up. The
                // device is set before the time check, so later sightings skip this block until
                // cleanupDisconnected clears it again.
                if (devices[deviceIdx].device == null) {
                    AppLog.logTagged("onLeScan", name + "==进来了=" + device.getAddress());
                    devices[deviceIdx].device = device;
                    // After cleanup or disconnectDevice, lastSeenTime is 0, so the difference is
                    // far above 1000 ms and the first sighting connects. The time is stamped
                    // before connecting.
                    if (System.currentTimeMillis() - devices[deviceIdx].lastSeenTime > 1000) {
                        devices[deviceIdx].lastSeenTime = System.currentTimeMillis();

                        // Called from the worker thread, so connectGatt and the onConnecting
                        // callback run off the main thread here.
                        autoConnect(devices[deviceIdx]);

                    }

                }
            }

            return "执行完毕";
        }

        /**
         * 在主线程运行
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        public int rssi;
        public String name;

        public BluetoothDevice device;
    }

    /**
     * 判断设备是否被选择，如果仅选择的话，则过滤掉其它设备。
     *
     * @param deviceType
     * @return
     */
    public boolean matchesSelected(int deviceType) {
        // Filtering applies only while the app is in the foreground; in the background every type
        // passes. Each case lists the device types allowed for the code that MeasureTypes.codeOf
        // gives, and rejects every type while AppContext.appHidden is true. Codes without a case
        // accept all types. Example: code 2 accepts types 2 and 36, while type 6 returns false.
        if (AppContext.isForeground()) {

            Log.e("选中", "==" + MeasureTypes.dataTypeOf(this.selectedIndex) + "=====>" + deviceType);
            switch (MeasureTypes.codeOf(this.selectedIndex)) {
                case 1: // 体温
                    if (1 != deviceType && deviceType != 33 && deviceType != 34) {
                        Log.e("选中", " Temp 不一致");
                        return false;
                    }
                    if (AppContext.appHidden == true) {
                        Log.e("选中", " Temp  App隐藏");
                        return false;
                    }
                    break;
                case 2: // 血氧
                    if (2 != deviceType && deviceType != 36) {
                        Log.e("选中", "Oxy 不一致");
                        return false;
                    }
                    if (AppContext.appHidden == true) {
                        Log.e("选中", " Temp  App隐藏");
                        return false;
                    }
                    break;
                case 4:
                    if (5 != deviceType && deviceType != 32 && deviceType != 35) {
                        Log.e("选中", " Temp 不一致");
                        return false;
                    }
                    if (AppContext.appHidden == true) {
                        Log.e("选中", " Temp  App隐藏");
                        return false;
                    }
                    break;
                case 5: // 体重
                    if (6 != deviceType) {
                        Log.e("选中", "Weight 不一致");
                        return false;
                    }
                    if (AppContext.appHidden == true) {
                        Log.e("选中", " Weight  App隐藏");
                        return false;
                    }
                    break;
                case 6: // 血糖
                    // This case compares against the type MeasureTypes.dataTypeOf gives for the
                    // selection instead of a fixed number, and also accepts 30.
                    if (MeasureTypes.dataTypeOf(this.selectedIndex) != deviceType && deviceType != 30) {
                        Log.e("选中", " BloodSugar 不一致");
                        return false;
                    }
                    if (AppContext.appHidden == true) {
                        Log.e("选中", " BloodSugar  App隐藏");
                        return false;
                    }
                    break;
                case 7: // 腰围
                    if (8 != deviceType) {
                        Log.e("选中", "Waist 不一致");
                        return false;
                    }
                    if (AppContext.appHidden == true) {
                        Log.e("选中", " Waist  App隐藏");
                        return false;
                    }
                    break;
                case 8: // 尿酸
                    if (9 != deviceType && deviceType != 30) {
                        Log.e("选中", " Uric 不一致");
                        return false;
                    }
                    if (AppContext.appHidden == true) {
                        Log.e("选中", " Uric  App隐藏");
                        return false;
                    }
                    break;
                case 9: // 胆固醇
                    if (10 != deviceType && deviceType != 30) {
                        Log.e("选中", " Cholesterol 不一致");
                        return false;
                    }
                    if (AppContext.appHidden == true) {
                        Log.e("选中", " Cholesterol  App隐藏");
                        return false;
                    }
                    break;
                default:
                    break;
            }

        }
        return true;
    }

    // Writes data to the first characteristic whose UUID's first 8 characters match
    // characteristic, inside the first service whose first 8 characters match service, ignoring
    // case. Both arguments must be 8-character prefixes; for example, "1234ABCD" matches
    // "1234abcd-0000-…". Returns writeCharacteristic's result, which only reports that the write
    // was started, or false when nothing matches. Services must already be discovered on gatt.
    @TargetApi(18)
    public boolean writeData(BluetoothGatt gatt, String service,
                             String characteristic, byte[] data) {

        List<BluetoothGattService> services = gatt.getServices();
        for (BluetoothGattService gattService : services) {
            String uuid = gattService.getUuid().toString().substring(0, 8).toUpperCase();
            if (uuid.equals(service.toUpperCase())) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    String uuid_notify = gattCharacteristic.getUuid().toString().substring(0, 8).toUpperCase();
                    if (uuid_notify.equals(characteristic.toUpperCase())) {
                        gattCharacteristic.setValue(data);
                        //往蓝牙模块写入数据
                        return gatt.writeCharacteristic(gattCharacteristic);

                    }

                }
            }
        }

        return false;
    }


    /**
     * 开始经典蓝牙扫描，12秒后停止。
     *
     * @return 是否开始了扫描
     */
    public boolean startScan() {

        // No scan while Bluetooth is not on; the check also requests enabling.
        if (!ensureBluetoothEnabled()) {
            return false;
        }
        // The flag stays true from the start of a run until stopDiscovery, so overlapping timer
        // ticks return here.
        if (discovering) {
            return false;
        }
        try {

            // A platform discovery that this flag does not know about is cancelled and the flag
            // reset first. Exceptions are only logged.
            if (this.adapter != null && this.adapter.isEnabled() && this.adapter.isDiscovering()) {


                stopDiscovery();
            }
        } catch (Exception e) {
            LogUtil.logException(e, new StringBuilder("scanDevice===Exception==="), "scanDevice:");
        }
        // 清除上次的结果
        scanResults.clear();
        if (adapter != null) {
            if (!adapter.isEnabled()) {
                adapter.enable();

            }

            scanResults.clear();
            if (discovering) {
                AppLog.logTagged("startDiscovery", "蓝牙====正在搜索===");
            } else {
                // The flag is set before startDiscovery, and the start result is only logged. A
                // failed start therefore still blocks new scans until message 3 arrives.
                discovering = true;
                if (adapter.isDiscovering()) {
                    AppLog.logTagged("startDiscovery", "经典蓝牙====开始搜索= 扫描中==");
                    adapter.cancelDiscovery();
                }
                AppLog.logTagged("startDiscovery", "经典蓝牙====开始搜索===" + adapter.startDiscovery());
            }
        }

        // Schedules the stop 12000 ms later, one second before the next 13-second tick. Returns
        // true even when the adapter is null.
        handler.sendEmptyMessageDelayed(3, 12000);

        return true;


    }


    // Cancels platform discovery if it is running. discovering is cleared after the try, so it is
    // cleared even when the adapter call throws, and startScan can run again.
    public void stopDiscovery() {


        try {
            if (scanResults.size() == 0) {
                long elapsed = System.currentTimeMillis() - lastFoundTime;
            }
            //判断是否在搜索,如果在搜索，就取消搜索
            if (this.adapter.isDiscovering()) {
                AppLog.logTagged("cancelDiscovery", "经典蓝牙====停止搜索===" + this.adapter.cancelDiscovery());
            }
        } catch (Exception e) {
        }


        discovering = false;
    }



    // Stops the LE scan only if one is flagged as running. The panel hide below runs whether or
    // not a scan was stopped.
    public void stopLeScan() {
        if (scanning) {
            if (leScanner != null) {
                leScanner.stopScan(scanCallback);
            }

            scanning = false;
        }
        // The hide runnable is posted to the host activity's UI thread, because this can be called
        // from the handler or elsewhere.
        if (uiHost != null) {
            BindDeviceCallback host = (BindDeviceCallback) uiHost;
            host.activity.runOnUiThread(new HidePanelRunnable(host));
        }
    }



    // Chooses one of three paths from the entry's stored gatt and connected flag. Each path that
    // calls connectGatt also counts the attempt in AppContext.connectCount and reports
    // onConnecting.
    public final void autoConnect(BleDeviceInfo info) {

        // Entries of type 6 whose address is in ignoredAddresses are never connected.
        if (info.type == 6
                && ignoredAddresses.containsKey(info.address)) {
            AppLog.logTagged("autoConnect", "广播体重秤:" + info.address);
            return;
        }
        BluetoothGatt gatt = info.gatt;
        AppLog.logTagged("autoConnect", "进来了:" + info.address);
        // No stored GATT means no connection has completed since the last cleanup.
        if (gatt == null) {
            if (info.device == null) {
                // Fills a missing device from scanResults; the last entry with a matching address
                // wins.
                for (int i = 0; i < scanResults.size(); i++) {
                    if (scanResults.get(i).device.getAddress().equals(info.address)
                            && info.address != null) {
                        info.device = scanResults.get(i).device;
                    }
                }
            }
            if (info.device != null) {
                // autoConnect=false asks for a direct connection attempt. The returned
                // BluetoothGatt is not kept; the entry receives it in onConnectionStateChange on
                // STATE_CONNECTED.
                info.device.connectGatt(context, false, gattCallback);
                AppContext.connectCount++;
                AppLog.logTagged("autoConnect", "进来了 第一次连接==============");
                if (callback != null) {
                    callback.onConnecting(info.type, info.name, info.address);
                }
            }
        } else {
            // A stored GATT on an entry not marked connected is reconnected through info.device,
            // which must be non-null here.
            if (!info.connected) {
                info.device.connectGatt(context, false, gattCallback);
                AppContext.connectCount++;
                AppLog.logTagged("autoConnect", "进来了 第二次  再次 重连==============");
                if (callback != null) {
                    callback.onConnecting(info.type, info.name, info.address);
                }
            } else {
                // For an entry already connected, services are discovered again. Only if the stack
                // refuses is the GATT closed and a new connection opened.
                boolean discoverServices = gatt.discoverServices();
                if (discoverServices == false) {
                    try {
                        gatt.disconnect();
                        gatt.close();
                    } catch (Exception e) {
                    }
                    info.device.connectGatt(context, false, gattCallback);
                    AppContext.connectCount++;
                    AppLog.logTagged("autoConnect", "进来了 第三次重连======断开服务=======");

                    if (callback != null) {
                        callback.onConnecting(info.type, info.name, info.address);
                    }
                }

            }
        }
        // The running total is logged on every call, including ones that opened nothing.
        AppLog.logHealth("进来了 累计链接=》" + AppContext.connectCount);
    }


    /**
     * 根据设备地址查找设备类型，如果未找到，返回-1
     *
     * @param address
     * @return
     */
    public int findDeviceType(String address) {
        // Compares addresses ignoring case and returns the type of the first match. Returns -1 for
        // a null or empty address, when devices is null or empty, or when nothing matches.
        // Example: "aa:bb…" finds an entry stored as "AA:BB…".
        if (address != null && address.length() > 0 && devices != null
                && devices.length > 0) {
            for (int i = 0; i < devices.length; i++) {
                if (devices[i].address
                        .toLowerCase()
                        .equals(address.toLowerCase())) {
                    return devices[i].type;
                }
            }
        }
        return -1;
    }

    /**
     * 根据设备类型查找位置，如果未找到，返回null
     *
     * @param deviceType
     * @return
     */
    public BleDeviceInfo findDeviceByType(int deviceType) {
        // Returns the first entry with that type, so when several entries share a type, the later
        // ones are never returned.
        if (devices != null && devices.length > 0) {
            for (int i = 0; i < devices.length; i++) {
                if (devices[i].type == deviceType) {
                    return devices[i];
                }
            }
        }
        return null;
    }

    /**
     * 根据设备地址查找位置，如果未找到，返回-1
     *
     * @param address
     * @return
     */
    public int findDeviceIndex(String address) {
        // Same matching as findDeviceType, but returns the array index of the first match, or -1.
        if (address != null && address.length() > 0 && devices != null
                && devices.length > 0) {
            for (int i = 0; i < devices.length; i++) {
                if (devices[i].address
                        .toLowerCase()
                        .equals(address.toLowerCase())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 断开设备连接
     *
     * @param device
     */
    public void disconnectDevice(BluetoothDevice device) {
        // Null devices, blank addresses and addresses not in devices are ignored.
        if (device == null) {
            return;
        }

        String address = device.getAddress();
        if (CommonUtils.isBlankText(address)) {
            return;
        }

        int idx = findDeviceIndex(address);
        if (idx > -1) {
            if (devices[idx].connected) {
                // 先断开GATT
                if (devices[idx].gatt != null) {
                    try {
                        devices[idx].gatt.disconnect();
                        devices[idx].gatt.close();
                    } catch (Exception e) {
                    }
                }

            }

            // Zero makes the next sighting pass doInBackground's 1000 ms check.
            devices[idx].lastSeenTime = 0L;

            devices[idx].gatt = null;

            AppLog.logTagged(
                    "选中",
                    "已断开=>" + device.getAddress() + "==="
                            + device.getName());

            // The entry's device is left set, so doInBackground will not auto-connect it until
            // cleanupDisconnected clears it.
            if (!devices[idx].connected) {
                return;
            }

            devices[idx].connected = false;

        }
    }


    /**
     * 清理断开设备的连接缓存，3秒内重复断开不处理。
     */
    public static void cleanupDisconnected(BluetoothScanner scanner, BluetoothDevice device) {

        // Static, and called both from the ACL_DISCONNECTED broadcast and from GATT
        // STATE_DISCONNECTED.
        int idx;
        String address = device.getAddress();
        idx = scanner.findDeviceIndex(address);
        int deviceType = scanner.findDeviceType(address);

        // Zero makes the next STATE_CONNECTED for this address pass the 1000 ms check in
        // gattCallback.
        scanner.lastConnectTime.put(address, 0L);
        // Example: the ACL broadcast at t=5000 ms stores 5000; the GATT disconnect at t=5400 ms
        // gives 400 < 3000 and returns. The entry is reset and callback told only once.
        if (scanner.lastDisconnectTime.containsKey(address)) {
            if (System.currentTimeMillis() - scanner.lastDisconnectTime.get(address) < 3000) {
                return;
            }
        }
        scanner.lastDisconnectTime.put(address, System.currentTimeMillis());
        if (idx > -1) {
            // Clears the entry's device, gatt and timestamp so the next sighting reconnects from
            // scratch.
            scanner.devices[idx].lastSeenTime = 0L;
            scanner.devices[idx].device = null;
            scanner.devices[idx].gatt = null;
            // An entry that was not marked connected returns without calling onDisconnected.
            if (!scanner.devices[idx].connected) {
                AppLog.logTagged("disConnectClean", "******设备请勿重复回调*****");
                return;
            }
            scanner.devices[idx].connected = false;

        }
        // An address not in devices still reaches callback, with type -1.
        if (scanner.callback != null) {
            scanner.callback.onDisconnected(deviceType, device.getName(), device.getAddress());
        }
    }

}
