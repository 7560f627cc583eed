/*
 * Sits between the BLE connection layer and DeviceDataParser and reacts to each BleCallback event.
 * Most events pass straight to manager.listener when it is non-null, and received data goes to
 * manager.onReceiveData. Connect and disconnect first map the type through
 * DeviceDataParser.normalizeCode and drop it on -1. They then notify the listener with the mapped
 * code and play a sound chosen by the canonical MeasureTypes code. Canonical code 10 also writes
 * the "Infusion" preference, and on disconnect it may post a close request, rate-limited through
 * AppContext.lastUploads key 20. Notify-ready queues a delayed message on manager.handler before
 * telling the listener.
 */
package app.ble.device;

import app.util.CommonUtils;
import app.health.callback.AppContext;
import app.health.callback.HealthSubmitCallback;
import app.util2.JsonUtils;
import measure.MeasureTypes;
import app.model.InfusionState;
import app.model.UserInfo;
import api.Constants;
import app.util2.AppLog;
import app.util2.PrefsUtils;
import app.util.SoundPlayer;

import com.alvatro.health.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

public class BleEventForwarder implements BleCallback {
    /**
     * Supplies listener, handler and onReceiveData to every callback; the constructor stores it
     * without a null check, so it must be non-null before any event arrives.
     */
    public final DeviceDataParser manager;

    public BleEventForwarder(DeviceDataParser manager) {
        this.manager = manager;
    }

    /**
     * Relays only; when no listener is set the error is dropped silently.
     */
    @Override // app.ble.device.BleCallback
    public void onError(int deviceType, String mac) {
        BleCallback bleCallback = this.manager.listener;
        if (bleCallback != null) {
            bleCallback.onError(deviceType, mac);
        }
    }

    @Override // app.ble.device.BleCallback
    public void onDeviceFound(ScannedDevice scannedDevice) {
        BleCallback bleCallback = this.manager.listener;
        if (bleCallback != null) {
            bleCallback.onDeviceFound(scannedDevice);
        }
    }

    @Override // app.ble.device.BleCallback
    public void onConnected(int type, String name, String address) {
        AppLog.logTagged("Connect", "type==>" + type + "Connect=>" + name + "==" + address);
        // A -1 result stops here, so neither the listener nor the sound sees that connection.
        int resolved = DeviceDataParser.normalizeCode(this.manager, type);
        if (resolved == -1) {
            return;
        }
        BleCallback bleCallback = this.manager.listener;
        if (bleCallback != null) {
            bleCallback.onConnected(resolved, name, address);
        }
        if (resolved != -1) {
            // The sound is chosen on the canonical code from MeasureTypes, not on resolved itself;
            // codes 12 and 19 both play three_one_connect, and codes with no branch play nothing,
            // after the listener has already been told.
            int canon = MeasureTypes.codeOf(MeasureTypes.typeOf(resolved));
            if (canon == 1) {
                SoundPlayer.play(R.raw.temp_connect);
            } else if (canon == 2) {
                SoundPlayer.play(R.raw.oxy_connect);
            } else if (canon == 3) {
                SoundPlayer.play(R.raw.sleep_connect);
            } else if (canon != 19) {
                if (canon != 5) {
                    if (canon == 6) {
                        SoundPlayer.play(R.raw.xt_connect);
                    } else if (canon == 7) {
                        SoundPlayer.play(R.raw.wasit_connect);
                    } else if (canon == 4) {
                        SoundPlayer.play(R.raw.xya_connect);
                    } else if (canon != 10) {
                        if (canon == 12) {
                            SoundPlayer.play(R.raw.three_one_connect);
                        }
                    } else {
                        // Canonical code 10 stores InfusionState(1, 6, now) as JSON under
                        // "Infusion" before its sound; disconnect overwrites it with
                        // InfusionState(0, 0, now).
                        InfusionState iv = new InfusionState(1, 6, System.currentTimeMillis());
                        PrefsUtils.putPref(AppContext.context, "Infusion", JsonUtils.toJson(iv));
                        SoundPlayer.play(R.raw.shuye_connect);
                    }
                } else {
                    SoundPlayer.play(R.raw.tz_connect);
                }
            } else {
                SoundPlayer.play(R.raw.three_one_connect);
            }
        }
    }

    @Override // app.ble.device.BleCallback
    public void onNotifyReady(int type, String name, String address, String characteristicUuid) {
        AppLog.logTagged("NotifyReady", type + "==NotifyReady=>" + name + "==" + address + "==" + characteristicUuid);
        // Queue the follow-up message for this device type
        int canon = MeasureTypes.codeOf(MeasureTypes.typeOf(type));
        // Code to message id: 2→1, 3→3, 5→5, 6→7, 10→8, 19→12, 14→9, 15→10, 16→11. Code 6 waits
        // 200 ms and the others 300 ms; other codes queue nothing. This uses the raw type and
        // skips normalizeCode.
        if (canon == 2) {
            this.manager.handler.sendEmptyMessageDelayed(1, 300L);
        } else if (canon == 3) {
            this.manager.handler.sendEmptyMessageDelayed(3, 300L);
        } else if (canon == 5) {
            this.manager.handler.sendEmptyMessageDelayed(5, 300L);
        } else if (canon == 6) {
            this.manager.handler.sendEmptyMessageDelayed(7, 200L);
        } else if (canon == 10) {
            this.manager.handler.sendEmptyMessageDelayed(8, 300L);
        } else if (canon == 19) {
            this.manager.handler.sendEmptyMessageDelayed(12, 300L);
        } else if (canon == 14) {
            this.manager.handler.sendEmptyMessageDelayed(9, 300L);
        } else if (canon == 15) {
            this.manager.handler.sendEmptyMessageDelayed(10, 300L);
        } else if (canon == 16) {
            this.manager.handler.sendEmptyMessageDelayed(11, 300L);
        }
        // The listener gets the raw type, after the handler message has been queued.
        BleCallback bleCallback = this.manager.listener;
        if (bleCallback != null) {
            bleCallback.onNotifyReady(type, name, address, characteristicUuid);
        }
    }

    @Override // app.ble.device.BleCallback
    public void onDataReceived(int type, byte[] data, String name, String mac, String value, String... param) {
        // Only the first five arguments reach onReceiveData; the varargs param is dropped and the
        // listener is not called from here.
        this.manager.onReceiveData(type, data, name, mac, value);
    }

    @Override // app.ble.device.BleCallback
    public void onConnecting(int type, String name, String address) {
        // Unlike connect and disconnect, the raw type is forwarded without normalizeCode.
        BleCallback bleCallback = this.manager.listener;
        if (bleCallback != null) {
            bleCallback.onConnecting(type, name, address);
        }
    }

    @Override // app.ble.device.BleCallback
    public void onDisconnected(int type, String name, String address) {
        // Same -1 gate as onConnected: an unmapped type is neither reported nor sounded.
        int resolved = DeviceDataParser.normalizeCode(this.manager, type);
        if (resolved == -1) {
            return;
        }
        BleCallback bleCallback = this.manager.listener;
        if (bleCallback != null) {
            bleCallback.onDisconnected(resolved, name, address);
        }
        if (resolved != -1) {
            int canon = MeasureTypes.codeOf(MeasureTypes.typeOf(resolved));
            if (canon == 10) {
                SoundPlayer.play(R.raw.shuye_disconnect);
                Map<String, String> timeRecord = new HashMap<>();
                Date date = new Date();
                // Uses the device's default locale and time zone, unlike TimeUtils.formatTime,
                // which pins GMT+8.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String rt = df.format(date);
                timeRecord.put("time", rt);
                // s is the same text as rt, read back from timeRecord, which is later stored in
                // lastUploads.
                String s = timeRecord.get("time").toString();
                // Skip the upload if one was recorded less than 5 seconds ago
                if (!AppContext.lastUploads.containsKey(20) || Math.abs(CommonUtils.parseDateTime(s).getTime() - CommonUtils.parseDateTime(AppContext.lastUploads.get(20).get("time").toString()).getTime()) >= 5000) {
                    // Reached when key 20 is absent or the stored time is at least 5000 ms away in
                    // either direction. For example, a stored 10:00:00 with a current 10:00:04
                    // skips the upload, while 10:00:05 sends it. Both times go through
                    // seconds-precision strings, so milliseconds are ignored.
                    UserInfo userInfo = AppContext.userInfo;
                    // A null user or blank userId only shows a toast; lastUploads is not touched,
                    // so the next disconnect tries again.
                    if (userInfo == null) {
                        CommonUtils.showErrorToast("上传失败,用户为空");
                    } else if (CommonUtils.isBlankText((String) userInfo.userId)) {
                        CommonUtils.showErrorToast("上传失败,用户为空");
                    } else {
                        String number = (String) AppContext.userInfo.userId;
                        try {
                            Map<String, String> params = new HashMap<>();
                            params.put("uuid", UUID.randomUUID().toString());
                            params.put("patientNo", number);
                            params.put("type", "0");
                            params.put("createTime", s);
                            params.put("infusion_value", "0");
                            params.put("infusion_bar", "0");
                            // The stamp is stored before the request, so even when request throws
                            // and the exception is only logged, another upload is held off for 5
                            // seconds.
                            AppContext.lastUploads.put(20, timeRecord);
                            Constants.getInstance().request("/android/closeInfusion", params, new HealthSubmitCallback(11, params));
                        } catch (Exception e) {
                            AppLog.logTagged("submitHealthCheck", e.getMessage());
                        }
                    }
                }
                // Runs for canonical code 10 whether the upload was sent, skipped or failed.
                InfusionState iv = new InfusionState(0, 0, System.currentTimeMillis());
                PrefsUtils.putPref(AppContext.context, "Infusion", JsonUtils.toJson(iv));
            } else if (canon == 12) {
                // Codes 12 and 19 share three_one_disconnect; codes with no branch play nothing.
                SoundPlayer.play(R.raw.three_one_disconnect);
            } else if (canon == 4) {
                SoundPlayer.play(R.raw.xya_disconnect);
            } else if (canon == 5) {
                SoundPlayer.play(R.raw.tz_disconnect);
            } else if (canon == 6) {
                SoundPlayer.play(R.raw.xt_disconnect);
            } else if (canon == 7) {
                SoundPlayer.play(R.raw.wasit_disconnect);
            } else if (canon == 19) {
                SoundPlayer.play(R.raw.three_one_disconnect);
            } else if (canon == 1) {
                SoundPlayer.play(R.raw.temp_disconnect);
            } else if (canon == 2) {
                SoundPlayer.play(R.raw.oxy_disconnect);
            } else if (canon == 3) {
                SoundPlayer.play(R.raw.sleep_disconnect);
            }
        }
    }

    /**
     * Pure relay to the listener when one is set.
     */
    @Override // app.ble.device.BleCallback
    public void onReady() {
        BleCallback bleCallback = this.manager.listener;
        if (bleCallback != null) {
            bleCallback.onReady();
        }
    }

    /**
     * Waveform lists end here and are not passed to manager.listener.
     */
    @Override // app.ble.device.BleCallback
    public void onWaveformData(LinkedList<float[]> line1, LinkedList<float[]> line2) {
    }
}
