package app.ble.device;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.health.callback.AppContext;
import app.util.CommonUtils;
import app.util2.AppLog;
import app.util2.PrefsUtils;
import app.util2.JsonUtils;
import com.google.gson.Gson;
import measure.MeasureTypes;
import app.model.InfusionState;
import model.MeasureSession;
import service.ServiceInfo;
import toast.StyledToast;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Holds the scanner, the per-type throttling timestamps and the partial-frame state, so one
 * instance should serve every device it was built for.
 */
public class DeviceDataParser {

    /**
     * Receives every parsed reading through onDataReceived and the waveform queues through
     * onWaveformData; each call site checks it for null, so parsing, storing and reporting still
     * happen when no listener is set.
     */
    public BleCallback listener;

    /**
     * Assigned messageHandler in the constructor, so posting to either field reaches the same
     * switch.
     */
    public Handler handler;
    /**
     * Created with the no-argument Handler constructor while the fields initialise, so it is bound
     * to the Looper of the thread that constructs the parser; that thread must have a Looper.
     * Every write branch follows one pattern: skip when connection or the device's gatt is null,
     * write the command, log the result and, only when the write returns false, post a retry task
     * 1000 ms later on a fresh Handler with the same gatt and command.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1 targets the device of type 2, the same device and command that
                // sendHeartbeat writes after each accepted reading in group 2.
                case 1: {
                    if (connection != null) {
                        BluetoothGatt tartgetGatt = connection.findDeviceByType(2).gatt;
                        if (tartgetGatt != null) {
                            // The checksum result is masked with 0xff so the hex text holds a
                            // single byte value from 0 to 255 before hexToBytes turns it back into
                            // bytes for the write.
                            String code = "" + CommonUtils.toHexString(ChecksumUtils.checksum(new byte[]{}) & 0xff);
                            boolean sucess = connection.writeData(tartgetGatt, "", "", CommonUtils.hexToBytes(code));
                            LogHelper.logWrite("==\u8840\u6c27\u5199\u5165\u5f00\u59cb=>", code, "===>", sucess, "");
                            if (!sucess) {
                                new Handler().postDelayed(new SleepBreathWriteTask(DeviceDataParser.this, tartgetGatt, code), 1000L);
                            }
                        }
                    }
                }
                break;
                // Code 3 targets the type-3 device; the command text comes from
                // CommonUtils.hexChecksum and is retried through OxygenWriteTask.
                case 3: {
                    if (connection != null) {
                        BluetoothGatt tartgetGatt = connection.findDeviceByType(3).gatt;
                        if (tartgetGatt != null) {
                            String openCode = "" + CommonUtils.hexChecksum("");
                            boolean writeFAt = connection.writeData(tartgetGatt, "", "", CommonUtils.hexToBytes(openCode));
                            LogHelper.logWrite("", openCode, "===>", writeFAt, "");
                            if (!writeFAt) {
                                new Handler().postDelayed(new OxygenWriteTask(DeviceDataParser.this, tartgetGatt, openCode), 1000L);
                            }
                        }
                    }
                }
                break;
                // Code 5 is the first of two writes to the type-6 device: only a successful write
                // queues code 6 after 200 ms, so the second command never goes out before the
                // first one was accepted.
                case 5: {
                    if (connection != null) {
                        BluetoothGatt tartgetGatt = connection.findDeviceByType(6).gatt;
                        if (tartgetGatt != null) {
                            String writeCode = "" + "" + CommonUtils.hexChecksum("");
                            boolean sucess = connection.writeData(tartgetGatt, "", "", CommonUtils.hexToBytes(writeCode));
                            LogHelper.logWrite("", writeCode, "===>", sucess, "");
                            if (sucess) {
                                // The 200 ms delay spaces the two writes apart on the same GATT
                                // connection.
                                messageHandler.sendEmptyMessageDelayed(6, 200L);
                            } else {
                                new Handler().postDelayed(new WeightWriteTask(DeviceDataParser.this, tartgetGatt, writeCode), 1000L);
                            }
                        }
                    }
                }
                break;
                // Second write to the type-6 device; a failure is retried through
                // WeightSecondWriteTask and nothing further is chained from here.
                case 6: {
                    if (connection != null) {
                        BluetoothGatt tartgetGatt = connection.findDeviceByType(6).gatt;
                        if (tartgetGatt != null) {
                            String writeCode = "" + "" + CommonUtils.hexChecksum("");
                            boolean sucess = connection.writeData(tartgetGatt, "", "", CommonUtils.hexToBytes(writeCode));
                            LogHelper.logWrite("", writeCode, "===>", sucess, "");
                            if (!sucess) {
                                new Handler().postDelayed(new WeightSecondWriteTask(DeviceDataParser.this, tartgetGatt, writeCode), 1000L);
                            }
                        }
                    }
                }
                break;
                // Code 7 sends buildCommand(0), a time-stamped frame, to the type-7 device; code
                // 71 sends the same frame layout with command byte 3.
                case 7: {
                    if (connection != null) {
                        BluetoothGatt tartgetGatt = connection.findDeviceByType(7).gatt;
                        if (tartgetGatt != null) {
                            String writeCode = buildCommand(0);
                            boolean sucess = connection.writeData(tartgetGatt, "", "", CommonUtils.hexToBytes(writeCode));
                            LogHelper.logWrite("", writeCode, "===>", sucess, "");
                            if (!sucess) {
                                new Handler().postDelayed(new GlucoseWriteTask(DeviceDataParser.this, tartgetGatt, writeCode), 1000L);
                            }
                        }
                    }
                }
                break;
                // Code 8 writes the fixed text "0003" to the type-20 device, which hexToBytes
                // turns into the two bytes 0x00 and 0x03.
                case 8: {
                    if (connection != null) {
                        BluetoothGatt tartgetGatt = connection.findDeviceByType(20).gatt;
                        if (tartgetGatt != null) {
                            String openCode = "0003";
                            boolean sucess = connection.writeData(tartgetGatt, "", "", CommonUtils.hexToBytes(openCode));
                            LogHelper.logWrite("", openCode, "===>", sucess, "");
                            if (!sucess) {
                                new Handler().postDelayed(new InfusionWriteTask(DeviceDataParser.this, tartgetGatt, openCode), 1000L);
                            }
                        }
                    }
                }
                break;
                // Codes 9, 10 and 12 delegate to sendPacket, passing a connect code that is mapped
                // through MeasureTypes.dataTypeOf to pick the device, and a frame type byte (0, 3
                // or 0).
                case 9:
                    sendPacket(DeviceDataParser.this, 15, 0);
                    break;
                case 10:
                    sendPacket(DeviceDataParser.this, 16, 3);
                    break;
                case 12:
                    sendPacket(DeviceDataParser.this, 20, 0);
                    break;
                // Same device as code 7; only the command byte passed to buildCommand differs, 3
                // instead of 0.
                case 71: {
                    if (connection != null) {
                        BluetoothGatt tartgetGatt = connection.findDeviceByType(7).gatt;
                        if (tartgetGatt != null) {
                            String writeCode = buildCommand(3);
                            boolean sucess = connection.writeData(tartgetGatt, "", "", CommonUtils.hexToBytes(writeCode));
                            LogHelper.logWrite("", writeCode, "===>", sucess, "");
                            if (!sucess) {
                                new Handler().postDelayed(new GlucoseRetryWriteTask(DeviceDataParser.this, tartgetGatt, writeCode), 1000L);
                            }
                        }
                    }
                }
                break;
                // Unknown message codes are ignored without logging.
                default:
                    break;
            }
        }
    };

    /**
     * Maps a decimal type string, or a data type string, to the epoch milliseconds of the last
     * reading that passed a throttle; readings for the same key within a 3 s or 10 s window
     * (depending on the path) are dropped. The map is never pruned.
     */
    public Map<String, Long> lastReceiveTimes = new HashMap<>();
    /**
     * Maps a type string, or a type plus "_" plus a state value, to the epoch milliseconds of the
     * last reading that passed an upload gate; used by the bed sensor, infusion and group-11 paths
     * to space out reportData calls.
     */
    public Map<String, Long> lastSendTimes = new HashMap<>();
    /**
     * Carries the last short glucose frame (10 or 12 hex characters) between notifications in
     * group 6, so a following 24-character frame can be paired with it.
     */
    public String pendingCode = "";
    /**
     * Set by an 18-byte header frame in group 19 and read by the 12-byte result frames that
     * follow; it stays null until the first header frame arrives and is replaced, not cleared, by
     * each new header.
     */
    public MeasureSession measureSession = null;
    /**
     * Waveform rows after the three-tap filter, nine samples per row; trimmed from the head before
     * each add, so the queue holds at most 81 rows.
     */
    public LinkedList<float[]> firstDataQueue = new LinkedList<>();
    /**
     * Waveform rows after the five-tap filter, nine samples per row, trimmed the same way as
     * firstDataQueue.
     */
    public LinkedList<float[]> secondDataQueue = new LinkedList<>();
    /**
     * Vertical zoom for the first waveform only; exactly 0.1f also adds a 90-unit offset in
     * parseWaveform.
     */
    public float scale = 1f;
    /**
     * Checked only by the 0x11 branch of parseWaveform.
     */
    public boolean showLog = true;
    public Context context;
    public BluetoothScanner connection;

    public DeviceDataParser(Context context) {
        this.context = context;
        handler = messageHandler;
        // The scanner's callback is set before the device table exists, so events that arrive
        // during construction still reach this parser through the forwarder.
        connection = new BluetoothScanner(context);
        connection.callback = new BleEventForwarder(this);
        // Each device type reads its MAC from the preference key "mac_" plus the same number, for
        // example type 20 uses "mac_20"; a missing key leaves whatever PrefsUtils returns in the
        // entry.
        String mac1 = PrefsUtils.getPref(this.context, "mac_1");
        String mac2 = PrefsUtils.getPref(this.context, "mac_2");
        String mac3 = PrefsUtils.getPref(this.context, "mac_3");
        String mac5 = PrefsUtils.getPref(this.context, "mac_5");
        String mac7 = PrefsUtils.getPref(this.context, "mac_7");
        String mac20 = PrefsUtils.getPref(this.context, "mac_20");
        String mac6 = PrefsUtils.getPref(this.context, "mac_6");
        String mac8 = PrefsUtils.getPref(this.context, "mac_8");
        String mac21 = PrefsUtils.getPref(this.context, "mac_21");
        String mac30 = PrefsUtils.getPref(this.context, "mac_30");
        String mac32 = PrefsUtils.getPref(this.context, "mac_32");
        String mac33 = PrefsUtils.getPref(this.context, "mac_33");
        String mac34 = PrefsUtils.getPref(this.context, "mac_34");
        String mac35 = PrefsUtils.getPref(this.context, "mac_35");
        String mac36 = PrefsUtils.getPref(this.context, "mac_36");
        String mac37 = PrefsUtils.getPref(this.context, "mac_37");
        // The sixteen type codes are all different, so findByType and findDeviceByType-style
        // lookups by type match at most one entry; the order in the array does not affect those
        // lookups. The third argument is a name string, left empty for several entries.
        BleDeviceInfo[] devices = new BleDeviceInfo[16];
        devices[0] = new BleDeviceInfo(2, mac2, "", new ServiceInfo[]{new ServiceInfo<>("", "", "", "")});
        devices[1] = new BleDeviceInfo(3, mac3, "", new ServiceInfo[]{new ServiceInfo<>("", "", "", "")});
        devices[2] = new BleDeviceInfo(5, mac5, "", new ServiceInfo[]{new ServiceInfo<>("", "", "", "")});
        devices[3] = new BleDeviceInfo(6, mac6, "SWAN", new ServiceInfo[]{new ServiceInfo<>("", "", "", "")});
        devices[4] = new BleDeviceInfo(8, mac8, "", new ServiceInfo[]{new ServiceInfo<>("", "", "", "")});
        devices[5] = new BleDeviceInfo(20, mac20, "", new ServiceInfo[]{new ServiceInfo<>("", "", "", "")});
        devices[6] = new BleDeviceInfo(7, mac7, "Bioland", new ServiceInfo[]{new ServiceInfo<>("", "", "", "")});
        devices[7] = new BleDeviceInfo(1, mac1, "Thermometer", new ServiceInfo[]{new ServiceInfo<>("", "", "", "")});
        devices[8] = new BleDeviceInfo(21, mac21, "Heart Rate Sensor", new ServiceInfo[]{new ServiceInfo<>("", "", "", "")});
        devices[9] = new BleDeviceInfo(30, mac30, "BeneCheck", new ServiceInfo[]{new ServiceInfo<>("", "", "", "")});
        devices[10] = new BleDeviceInfo(32, mac32, "bioland", new ServiceInfo[]{new ServiceInfo<>("", "", "", "")});
        devices[11] = new BleDeviceInfo(33, mac33, "bioland-it", new ServiceInfo[]{new ServiceInfo<>("", "", "", "")});
        devices[12] = new BleDeviceInfo(34, mac34, "", new ServiceInfo[]{new ServiceInfo<>("", "", "", "")});
        devices[13] = new BleDeviceInfo(35, mac35, "", new ServiceInfo[]{new ServiceInfo<>("", "", "", "")});
        devices[14] = new BleDeviceInfo(36, mac36, "", new ServiceInfo[]{new ServiceInfo<>("", "", "", "")});
        devices[15] = new BleDeviceInfo(37, mac37, "Bioland-BMM", new ServiceInfo[]{new ServiceInfo<>("", "", "", "")});
        // Replaces the scanner's device table; findByType and disconnectByType both read it back
        // from connection.devices.
        connection.devices = devices;
    }

    /**
     * Collapses related ids onto one representative: the id is mapped by MeasureTypes.typeOf and
     * codeOf to a group, groups 1, 15 and 16 give 1, groups 2 and 18 give 2, and groups 4, 14 and
     * 17 give 5. Any other group returns the id itself rather than the group, and -1 passes
     * through unchanged as a sentinel before any lookup. Example: an id whose group is 16 returns
     * 1.
     */
    public static int normalizeCode(DeviceDataParser parser, int id) {
        if (id == -1) {
            return id;
        }
        int group = MeasureTypes.codeOf(MeasureTypes.typeOf(id));
        switch (group) {
            case 1:
            case 15:
            case 16:
                return 1;
            case 2:
            case 18:
                return 2;
            case 4:
            case 14:
            case 17:
                return 5;
            default:
                return id;
        }
    }

    /**
     * Builds a ten-byte time-stamped start frame, turns it into hex and back into bytes, logs it
     * as two-character groups and writes it to the device found through
     * MeasureTypes.dataTypeOf(connectCode). For example message 9 passes connect code 15 and frame
     * type 0.
     */
    public static void sendPacket(DeviceDataParser parser, int connectCode, int type) {
        String baseDate = TimeUtils.formatTime("");
        // The formatted time must split on "-" into exactly six numeric fields (year, month, date,
        // day, hour, minute); any other count leaves hexValue empty and no frame is built.
        String[] tim = baseDate.split("-");
        String hexValue;
        if (tim.length == 6) {
            int year = Integer.parseInt(tim[0]);
            int month = Integer.parseInt(tim[1]);
            int date = Integer.parseInt(tim[2]);
            int day = Integer.parseInt(tim[3]);
            int hour = Integer.parseInt(tim[4]);
            int min = Integer.parseInt(tim[5]);
            // The constant 100 is the sum of the two header bytes 0x5A (90) and 0x0A (10), so hm
            // adds up every byte of the frame except the checksum, plus 2. Example: type 0 with
            // fields 24, 5, 6, 1, 10, 30 gives 100 + 76 = 176, then 178, which fits in a byte and
            // becomes 0xB2.
            int hm = type + 100 + year + month + date + day + hour + min;
            hm += 2;
            // Layout: header 5A 0A, frame type, six time fields each truncated to one byte, then
            // the checksum. Sums above 255 are reduced modulo 255, not 256, so 300 becomes 45
            // while 255 itself is kept.
            byte[] values = {0x5A, 0x0A, (byte) type, (byte) year, (byte) month, (byte) date, (byte) day, (byte) hour, (byte) min, (byte) (hm > 255 ? hm % 255 : hm)};
            hexValue = CommonUtils.bytesToHex(values).toUpperCase();
        } else {
            hexValue = "";
        }
        byte[] writePacket;
        if (hexValue != null && !hexValue.equals("")) {
            // Upper-casing first is required because the lookup string holds only capital hex
            // digits; a lowercase digit would give indexOf -1. Example: "5A" gives high 5 and low
            // 10, combined as 0x5A.
            String upperValue = hexValue.toUpperCase();
            int initLength = upperValue.length() / 2;
            char[] chars = upperValue.toCharArray();
            writePacket = new byte[initLength];
            for (int lenght = 0; lenght < initLength; lenght++) {
                byte high = (byte) "0123456789ABCDEF".indexOf(chars[lenght * 2]);
                byte low = (byte) "0123456789ABCDEF".indexOf(chars[lenght * 2 + 1]);

                writePacket[lenght] = (byte) (high << 4 | low);
            }
        } else {
            writePacket = null;
        }
        // Re-encodes the bytes as upper-case hex with zero padding so every byte takes two
        // characters, for example 0x0A becomes "0A" rather than "A".
        int lenght = writePacket.length;
        String reciverValue = "";
        for (int i = 0; i < lenght; i++) {
            String hex = Integer.toHexString(writePacket[i] & 0xFF);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            reciverValue += hex.toUpperCase();
        }
        char[] strChar = reciverValue.toCharArray();
        String[] hexStr;
        // The text was built two characters per byte, so its length is even and the first branch
        // splits it into byte-sized pairs; the odd branch would put a lone last character in its
        // own slot.
        if (strChar.length % 2 == 0) {
            hexStr = new String[strChar.length / 2];
            for (int j = 0; j < strChar.length / 2; j++) {
                hexStr[j] = "" + strChar[j * 2] + strChar[j * 2 + 1];
            }
        } else {
            hexStr = new String[strChar.length / 2 + 1];
            for (int k = 0; k < strChar.length / 2; k++) {
                hexStr[k] = "" + strChar[k * 2] + strChar[k * 2 + 1];
            }
            hexStr[strChar.length / 2] = "" + strChar[strChar.length - 1];
        }
        int len = hexStr.length;
        for (int l = 0; l < len; l++) {
            System.out.println(hexStr[l]);
        }
        // Arrays.toString gives text such as "[5A, 0A, ...]", which is logged with the write
        // result and handed to the retry task.
        String values1 = Arrays.toString(hexStr);
        if (parser.connection != null) {
            BluetoothGatt data = parser.connection.findDeviceByType(MeasureTypes.dataTypeOf(connectCode)).gatt;
            if (data != null) {
                boolean startRecived = parser.connection.writeData(data, "", "", writePacket);
                AppLog.logTagged("", MeasureTypes.nameOf(connectCode) + "" + values1 + "===>" + startRecived);
                if (!startRecived) {
                    // The retry task receives the same gatt, bytes, connect code and log text, so
                    // a delayed attempt writes an identical frame.
                    new Handler().postDelayed(new StartCommandWriteTask(parser, data, writePacket, connectCode, values1), 1000L);
                }
            }
        }
    }

    /**
     * Builds the same frame layout as sendPacket, header 5A 0A, command byte and six time fields,
     * but returns hex text for the caller to convert, with the checksum text appended separately;
     * it returns an empty string when the time does not split into six fields.
     */
    public static String buildCommand(int code) {
        String baseDate = TimeUtils.formatTime("");
        String[] tim = baseDate.split("-");
        if (tim.length == 6) {
            int year = Integer.parseInt(tim[0]);
            int month = Integer.parseInt(tim[1]);
            int date = Integer.parseInt(tim[2]);
            int day = Integer.parseInt(tim[3]);
            int hour = Integer.parseInt(tim[4]);
            int min = Integer.parseInt(tim[5]);
            // Same sum as sendPacket: the 100 covers the header bytes 0x5A and 0x0A, then the
            // command code, the six fields and 2. Example: code 3 with fields 24, 5, 6, 1, 10, 30
            // gives 100 + 3 + 76 + 2 = 181.
            int hm = 100 + code + year + month + date + day + hour + min + 2;
            // Modulo 255 keeps the value within a byte: 181 stays 181 (0xB5), while 300 becomes
            // 45.
            int checksum = hm > 255 ? hm % 255 : hm;
            String hexValue = CommonUtils.bytesToHex(new byte[]{0x5A, 0x0A, (byte) code, (byte) year, (byte) month, (byte) date, (byte) day, (byte) hour, (byte) min});
            String checksumHex = CommonUtils.bytesToHex(new byte[]{(byte) checksum});
            // Only the last two hex characters are kept, so the checksum always contributes
            // exactly one byte of text.
            int length = checksumHex.length();
            return String.format("", hexValue, checksumHex.substring(length - 2, length)).toUpperCase();
        }
        return "";
    }

    /**
     * Classifies a blood pressure reading, stores it as JSON under "data_" plus deviceType, hands
     * the three values to the listener and reports it under index. Only readings at or below 139
     * systolic and 89 diastolic get status code 0; anything higher on either value gets code 2, so
     * 140/80 and 120/90 both count as raised.
     */
    public final void saveBloodPressure(int index, int deviceType, int systolic, int diastolic, int heart, byte[] cookie, String target, String unitId, String outType) {
        String recordTime = CommonUtils.formatDateTime(new Date());
        Map<String, String> excepted = new HashMap<>();
        HealthResult result;
        if (systolic <= 139 && diastolic <= 89) {
            result = new HealthResult(0, "", "");
        } else {
            excepted.put("", "");
            result = new HealthResult(2, "", "");
        }

        Map<String, String> data = new HashMap<String, String>();
        data.put("heightPressure", "" + systolic);
        data.put("lowPressure", "" + diastolic);
        data.put("time", recordTime);
        data.put("heart", "" + heart);
        data.put("report", (String) result.report);
        data.put("status", result.status);
        String reciveValue = JsonUtils.toJson(data);
        // Stored before the listener is called, so a listener that reads the preference sees the
        // new reading.
        PrefsUtils.putPref(AppContext.context, "data_" + deviceType, reciveValue);
        if (listener != null) {
            listener.onDataReceived(deviceType, cookie, target, unitId, outType, "" + systolic, "" + diastolic, "" + heart);
        }
        // The final false is used for one-off readings; the bed sensor, infusion and group-11
        // paths pass true after their own upload gates.
        AppContext.reportData(index, data, false);
    }

    /**
     * 关闭设备连接
     *
     */
    public void disconnectByType(int type, boolean close) {
        // The group comes from MeasureTypes.typeOf then codeOf, and each group lists companion
        // device types that count as the same kind of device. With close true the device and its
        // companions are disconnected; with close false every other device is disconnected and the
        // device and its companions are kept. Only entries that already have a gatt are touched.
        BleDeviceInfo[] devices = connection.devices;
        int index = MeasureTypes.typeOf(type);
        if (devices != null && devices.length > 0) {
            for (int deviceIndex = 0; deviceIndex < devices.length; deviceIndex++) {
                if (close) {
                    int group = MeasureTypes.codeOf(index);
                    // Group 1 treats types 33 and 34 as companions; group 2 uses 36; group 4 uses
                    // 32 and 35; groups 6, 8 and 9 use 30 and 37.
                    if (group == 1) {
                        if (devices[deviceIndex].type == type || devices[deviceIndex].type == 33 || devices[deviceIndex].type == 34) {
                            if (devices[deviceIndex].gatt != null) {
                                connection.disconnectDevice(devices[deviceIndex].gatt.getDevice());
                            }
                        }
                    } else if (group == 2) {
                        if (devices[deviceIndex].type == type || devices[deviceIndex].type == 36) {
                            if (devices[deviceIndex].gatt != null) {
                                connection.disconnectDevice(devices[deviceIndex].gatt.getDevice());
                            }
                        }
                    } else if (group == 14) {
                        if (devices[deviceIndex].type == type) {
                            if (devices[deviceIndex].gatt != null) {
                                connection.disconnectDevice(devices[deviceIndex].gatt.getDevice());
                            }
                        }
                    } else if (group == 17) {
                        if (devices[deviceIndex].type == 35) {
                            if (devices[deviceIndex].gatt != null) {
                                connection.disconnectDevice(devices[deviceIndex].gatt.getDevice());
                            }
                        }
                    } else if (group == 4) {
                        if (devices[deviceIndex].type == type || devices[deviceIndex].type == 32 || devices[deviceIndex].type == 35) {
                            if (devices[deviceIndex].gatt != null) {
                                connection.disconnectDevice(devices[deviceIndex].gatt.getDevice());
                            }
                        }
                    } else if (group == 5 || group == 7) {
                        Log.e("", type + "==type==>" + devices[deviceIndex].type + "======" + devices[deviceIndex].gatt + "=====" + devices[deviceIndex].device);
                        if (devices[deviceIndex].gatt != null) {
                            connection.disconnectDevice(devices[deviceIndex].gatt.getDevice());
                        }
                    } else if (group == 6 || group == 8 || group == 9) {
                        Log.e("", type + "==type==>" + devices[deviceIndex].type + "======" + devices[deviceIndex].gatt + "=====" + devices[deviceIndex].device);
                        if (devices[deviceIndex].type == type || devices[deviceIndex].type == 30 || devices[deviceIndex].type == 37) {
                            if (devices[deviceIndex].gatt != null) {
                                connection.disconnectDevice(devices[deviceIndex].gatt.getDevice());
                            }
                        }
                    }
                } else {
                    // Keep mode has no branch for groups 14 and 17, so for them nothing is
                    // disconnected; unknown groups are likewise left untouched in both modes.
                    int group = MeasureTypes.codeOf(index);
                    if (group == 1) {
                        if (devices[deviceIndex].type != type && devices[deviceIndex].type != 33 && devices[deviceIndex].type != 34) {
                            if (devices[deviceIndex].gatt != null) {
                                connection.disconnectDevice(devices[deviceIndex].gatt.getDevice());
                            }
                        }
                    } else if (group == 2) {
                        if (devices[deviceIndex].type != type && devices[deviceIndex].type != 36) {
                            if (devices[deviceIndex].gatt != null) {
                                connection.disconnectDevice(devices[deviceIndex].gatt.getDevice());
                            }
                        }
                    } else if (group == 4) {
                        if (devices[deviceIndex].type != type && devices[deviceIndex].type != 32 && devices[deviceIndex].type != 35) {
                            if (devices[deviceIndex].gatt != null) {
                                connection.disconnectDevice(devices[deviceIndex].gatt.getDevice());
                            }
                        }
                    } else if (group == 5 || group == 7) {
                        // Groups 5 and 7 keep only the exact type and disconnect everything else.
                        if (devices[deviceIndex].type != type) {
                            if (devices[deviceIndex].gatt != null) {
                                connection.disconnectDevice(devices[deviceIndex].gatt.getDevice());
                            }
                        }
                    } else if (group == 6 || group == 8 || group == 9) {
                        if (devices[deviceIndex].type != type && devices[deviceIndex].type != 30 && devices[deviceIndex].type != 37) {
                            if (devices[deviceIndex].gatt != null) {
                                connection.disconnectDevice(devices[deviceIndex].gatt.getDevice());
                            }
                        }
                    }
                }
            }
        }
    }

    public final void parseFrameHeader(byte[] device) {
        // Accepts only 18- or 15-byte frames whose first byte is 0x55 and third byte is 0;
        // onReceiveData calls this when the third byte is 0 and the other frames go to
        // handleRespondFrame.
        if (device.length == 18 || device.length == 15) {
            if (device[0] == 0x55) {
                if (device[2] == 0x0) {
                    if (device.length == 18) {
                        byte[] retainValues = new byte[9];
                        // Copies nine bytes starting at index 8, so indices 8 to 16 of the 18-byte
                        // frame.
                        System.arraycopy(device, 8, retainValues, 0, retainValues.length);
                        byte year = device[4];
                    }
                }
            }
        }
    }

    /**
     * 根据类型查找
     *
     * @param type 类型
     * @return 设备信息对象
     */
    public BleDeviceInfo findByType(int type) {
        // Linear scan returning the first entry with the type, or null when the table is null,
        // empty or has no match; with the constructor's unique types at most one entry can match.
        BleDeviceInfo[] devices = connection.devices;
        if (devices != null && devices.length > 0) {
            for (int deviceIndex = 0; deviceIndex < devices.length; deviceIndex++) {
                if (devices[deviceIndex].type == type) {
                    return devices[deviceIndex];
                }
            }
        }
        return null;
    }

    /**
     * Decodes a 16-bit value from hex characters 20 to 24 and rounds it by the measurement code in
     * characters 2 to 4. The two bytes arrive low byte first and are swapped. The first hex digit
     * of the swapped field holds an inverted exponent and the other three hold the mantissa,
     * giving mantissa × 10^-(inverted + 1) × 1000.
     */
    public final float parseMeasuredValue(String device) {
        String in = device.substring(2, 4);
        String reseved1 = device.substring(20, 24);
        String reseved2 = reseved1.substring(2, reseved1.length());
        // Byte swap: "34D2" becomes "D234", so the high byte comes first for the nibble split that
        // follows.
        reseved2 += reseved1.substring(0, 2);
        reseved1 = reseved2;
        String m = reseved1.substring(0, 1);
        int mz = CommonUtils.hexToInt(m);
        m = Integer.toBinaryString(mz);
        // Padding to four bits is needed before the inversion; for digit 2 the binary text "10"
        // becomes "0010", inverted to "1101" (13), whereas unpadded it would invert to "01" (1).
        if (m.length() < 4) {
            int mLenth = 4 - m.length();

            for (int mIndex = 0; mIndex < mLenth; mIndex++) {
                m = "0" + m;
            }
        }
        System.out.println(m);
        StringBuilder mNegation = new StringBuilder();

        // the exponent nibble is stored inverted
        for (int bit = 0; bit < m.length(); bit++) {
            String powStr = m.charAt(bit) + "";
            int powz = Integer.parseInt(powStr);

            if (powz == 0) {
                mNegation.append(1);
            } else {
                mNegation.append(0);
            }
        }
        // Worked example for "D234": D is 1101, inverted 0010 = 2, so pow = -3; the mantissa 0x234
        // is 564, and 564 × 0.001 × 1000 gives 564.0 before rounding.
        Integer mResult = Integer.valueOf(mNegation.toString(), 2);
        int pow = -(mResult + 1);

        double powVal = Math.pow(10, pow);
        String value = reseved1.substring(1, reseved1.length());
        int valuez = CommonUtils.hexToInt(value);
        float ret = (float) (powVal * valuez * 1000.0);
        // BigDecimal is built from the float's exact binary value, then rounded half-up: one
        // decimal for code "41", three for "51", two for "61"; any other code returns 0.
        BigDecimal bigDecimal = new BigDecimal(ret);
        float result = 0f;
        switch (in) {
            case "41":
                result = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                break;
            case "51":
                result = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
                break;
            case "61":
                result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                break;
        }
        return result;
    }

    /**
     * Dispatches on the third byte of a response frame; frames shorter than three bytes are
     * ignored. Code 2 handles 8-byte frames and code 3 handles 14-byte blood pressure frames;
     * other codes do nothing.
     */
    public final void handleRespondFrame(byte[] source, byte[] value, String device, String value1, String value2) {
        if (source.length < 3) {
            return;
        }
        switch (source[2]) {
            case 2:
                if (source.length == 8) {
                    byte[] primary = new byte[2];

                    // The two bytes are stored low first, so they are swapped before hex parsing:
                    // byte 5 = 0x48 and byte 6 = 0x00 give "0048", which is 72.
                    primary[0] = source[6];
                    primary[1] = source[5];
                    try {
                        int heartValue = Integer.valueOf(CommonUtils.bytesToHex(primary), 16);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3: {
                if (source.length == 14) {
                    try {
                        // Bytes 3 to 8 hold time fields; bytes 9 and 10 hold systolic low byte
                        // first, byte 11 diastolic and byte 12 heart rate. Example: 0x78 and 0x00
                        // give "0078", systolic 120.
                        int timePart1 = (int) source[3];
                        int timePart2 = (int) source[4];
                        int timePart3 = (int) source[5];
                        int timePart4 = (int) source[6];
                        int timePart5 = (int) source[7];
                        int timePart6 = (int) source[8];
                        byte[] systolicBytes = new byte[]{source[10], source[9]};
                        String temp = String.format("", String.format("", timePart1), String.format("", timePart2), String.format("", timePart3), String.format("", timePart4), String.format("", timePart5));
                        int systolic = Integer.valueOf(CommonUtils.bytesToHex(systolicBytes), 16);
                        int diastolic = Integer.valueOf(CommonUtils.bytesToHex(new byte[]{source[11]}), 16);
                        int heart = Integer.valueOf(CommonUtils.bytesToHex(new byte[]{source[12]}), 16);
                        // Index and device type are both fixed at 5 here, unlike group 17 which
                        // stores under a looked-up data type.
                        saveBloodPressure(5, 5, systolic, diastolic, heart, value, device, value1, value2);
                    } catch (Exception ex) {

                    }
                }
            }
            break;
        }
    }

    public final void onReceiveData(int type, byte[] cookie, String target, String uints, String devicesType) {
        try {
            // The whole payload is hex text, two characters per byte, so a substring (a, b) covers
            // bytes a/2 up to b/2; group parsers check this text length to recognise frame sizes.
            String value = CommonUtils.bytesToHex(cookie);
            int mType = MeasureTypes.typeOf(type);
            AppLog.logTagged("onReciveData", type + "===" + MeasureTypes.nameOf(mType) + "==onReciveData=>" + devicesType + "===" + uints + "==" + value);
            // Types outside this list of twelve get a generic 3000 ms throttle keyed by the
            // incoming type: a second frame within 3 s of the last accepted one is dropped. The
            // listed types skip it and use their own throttles or none.
            if (mType != 4 && mType != 6 && mType != 12 && mType != 5 && mType != 15 && mType != 18
                    && mType != 16 && mType != 3 && mType != 19 && mType != 7 && mType != 13 && mType != 20) {
                if (lastReceiveTimes.containsKey("" + type)) {
                    long lastReceive = (long) lastReceiveTimes.get("" + type);
                    Date nowDate = new Date();
                    long now = nowDate.getTime();
                    if ((now - lastReceive) < 3000) {
                        return;
                    }
                }
                // The timestamp is stored before parsing, so a frame that later fails validation
                // still restarts the 3 s window.
                lastReceiveTimes.put("" + type, new Date().getTime());
            }

            HealthResult result;
            switch (MeasureTypes.codeOf(mType)) {
                case 1:
                    // Group 1: an 8-byte frame starting FE FD; bytes 4 and 5 hold tenths of a
                    // degree high byte first, for example "016D" = 365 gives 36.5. Only values
                    // strictly between 32 and 44 are kept.
                    if (value.substring(0, 4).toUpperCase().equals("FEFD") && value.length() == 16) {
                        String temp = value.substring(8, 12);
                        float curTemp = Integer.parseInt(temp, 16) / 10f;
                        if (curTemp > 32 && curTemp < 44) {
                            String recordTime = CommonUtils.formatDateTime(new Date());
                            Map<String, String> apiData = new HashMap<>();
                            apiData.put("temp", "" + curTemp);
                            apiData.put("time", recordTime);
                            // The classifier runs twice with the same input, once for the report
                            // text and once for the status.
                            apiData.put("report", HealthIndexClassifier.classifyBodyTemperature(curTemp).getReport());
                            apiData.put("status", HealthIndexClassifier.classifyBodyTemperature(curTemp).getStatus());

                            String reciveValue = JsonUtils.toJson(apiData);
                            PrefsUtils.putPref(AppContext.getContext(), "data_" + type, reciveValue);

                            AppLog.logTagged("Temp", "Temp=>" + reciveValue);
                            if (listener != null) {
                                listener.onDataReceived(type, cookie, target, uints, devicesType, "" + curTemp);
                            }
                            AppContext.reportData(mType, apiData, false);
                        }
                    }
                    break;
                case 2: {
                    // Group 2: byte 4 must be 01 in a 12-byte frame; bytes 5 and 6 give the two
                    // rates, and both must be non-zero.
                    String message = value.substring(8, 10).toUpperCase();
                    AppLog.logTagged("", value);
                    if (message.equals("01") && value.length() == 24) {
                        String one = value.substring(10, 12);
                        String two = value.substring(12, 14);
                        int heart = Integer.parseInt(one, 16);
                        int breach = Integer.parseInt(two, 16);
                        if (heart > 0 && breach > 0) {
                            // A second 3000 ms window keyed by the incoming type, checked only
                            // after the rates are validated, so invalid frames do not consume it.
                            if (lastReceiveTimes.containsKey("" + type)) {
                                long lastReceive = (long) lastReceiveTimes.get("" + type);
                                Date nowDate = new Date();
                                long now = nowDate.getTime();
                                if ((now - lastReceive) < 3000) {
                                    return;
                                }
                            }
                            lastReceiveTimes.put("" + type, new Date().getTime());
                            String recordTime = CommonUtils.formatDateTime(new Date());
                            Map<String, String> apiData = new HashMap<>();
                            apiData.put("", "" + heart);
                            apiData.put("heart", "" + breach);
                            apiData.put("time", recordTime);
                            result = HealthIndexClassifier.classifyBreathRate(heart);
                            apiData.put("report", result.getReport());
                            String reciveValue = JsonUtils.toJson(apiData);
                            PrefsUtils.putPref(AppContext.getContext(), "data_" + type, reciveValue);
                            if (listener != null) {
                                AppLog.logHealth("" + value);
                                listener.onDataReceived(type, cookie, target, uints, devicesType, "" + heart, "" + breach);
                            }
                            // After each accepted reading the checksum command is written back to
                            // the type-2 device.
                            sendHeartbeat();
                            AppContext.reportData(mType, apiData, false);
                        }
                    }
                }
                break;
                case 3: {
                    // Every group-3 frame goes through parseWaveform first, so waveform packets
                    // update the chart queues even though the reading parser below ignores them.
                    parseWaveform(cookie);
                    String retianValue = value.substring(0, 2).toUpperCase();
                    // A 16-byte frame with first byte 0x11 carries heart rate, breath rate,
                    // movement and on-bed state in bytes 1 to 4; any frame with non-zero movement
                    // is dropped before anything is stored.
                    if (retianValue.equals("11") && value.length() == 32) {
                        String heartCode = value.substring(2, 4);
                        String breathCode = value.substring(4, 6);
                        String behaivor = value.substring(6, 8);
                        String state = value.substring(8, 10);
                        int heart = Integer.parseInt(heartCode, 16);
                        int breath = Integer.parseInt(breathCode, 16);
                        int move = Integer.parseInt(behaivor, 16);
                        int onbed = Integer.parseInt(state, 16);
                        AppLog.logTagged("onReciveData", "" + heart + "" + breath + "" + move + "" + onbed);
                        if (move != 0) {
                            return;
                        }

                        String recordTime = CommonUtils.formatDateTime(new Date());
                        Map<String, String> apiData = new HashMap<>();
                        apiData.put("breath", "" + breath);
                        apiData.put("heart", "" + heart);
                        apiData.put("time", recordTime);
                        apiData.put("move", "" + move);
                        apiData.put("onbed", "" + onbed);
                        if (onbed != 0) {
                            apiData.put("report", HealthIndexClassifier.classifyBreathRate(breath).getReport());
                        } else {
                            apiData.put("report", "");
                        }
                        String reciveValue = JsonUtils.toJson(apiData);
                        // The previous stored reading supplies the old breath and on-bed values;
                        // with nothing stored both default to "0". Values were stored as strings,
                        // so toString gives back the same text, such as "0".
                        String sourceValue = PrefsUtils.getPref(AppContext.getContext(), "data_" + type);
                        String oldBreathStatus;
                        String oldOnbed;
                        if (!CommonUtils.isBlankText(sourceValue)) {
                            Map oldData = new Gson().fromJson(sourceValue, Map.class);
                            oldBreathStatus = oldData.containsKey("breath") ? oldData.get("breath").toString() : "0";
                            oldOnbed = oldData.containsKey("onbed") ? oldData.get("onbed").toString() : "0";
                        } else {
                            oldOnbed = "0";
                            oldBreathStatus = "0";
                        }

                        // Upload gap by state change: old breath 0 and new breath above 0 sends at
                        // once; old 0 and new 0 waits 60 s; old non-zero and new above 0 waits 30
                        // s; old non-zero and new 0 waits 10 s. Example: stored breath "14", new
                        // breath 15 gives a 30 s gap.
                        int maxTime;
                        if (oldBreathStatus.equals("0")) {
                            if (breath > 0) {
                                maxTime = 0;
                            } else {
                                maxTime = 60 * 1000;
                            }
                        } else {
                            if (breath > 0) {
                                maxTime = 30 * 1000;
                            } else {
                                maxTime = 10 * 1000;
                            }
                        }
                        // Any change between on-bed zero and non-zero overrides the gap to 0, so
                        // getting into or out of bed is sent at once.
                        if (!oldOnbed.equals("0")) {
                            if (onbed == 0) {
                                maxTime = 0;
                            }
                        } else {
                            if (onbed != 0) {
                                maxTime = 0;
                            }
                        }
                        // A gap of 0 skips the check; the send time is recorded only when the
                        // reading passes.
                        if (maxTime > 0 && lastSendTimes.containsKey("" + type)) {
                            long lastReceive = lastSendTimes.get("" + type);
                            Date nowDate = new Date();
                            long now = nowDate.getTime();
                            if ((now - lastReceive) < maxTime) {
                                return;
                            }
                        }
                        lastSendTimes.put("" + type, new Date().getTime());

                        // The preference is updated only after the gate, so the next frame
                        // compares against the last reading that was actually passed on.
                        PrefsUtils.putPref(AppContext.getContext(), "data_" + type, reciveValue);
                        if (listener != null) {
                            listener.onDataReceived(type, cookie, target, uints, devicesType, "" + heart, "" + onbed);
                        }
                        // A reading taken on the bed with zero breath rate reaches the listener
                        // but is not reported.
                        if (onbed == 0 || breath != 0) {
                            AppContext.reportData(mType, apiData, true);
                        }
                    }
                }
                break;
                case 4:
                    if (value.substring(0, 10).toUpperCase().equals("")) {
                        // Group 4: bytes 6, 8 and 12 are systolic, diastolic and heart rate, one
                        // byte each, so "78" gives 120.
                        int value1 = Integer.parseInt(value.substring(12, 14), 16);
                        int value2 = Integer.parseInt(value.substring(16, 18), 16);
                        int value3 = Integer.parseInt(value.substring(24, 26), 16);
                        saveBloodPressure(mType, type, value1, value2, value3, cookie, target, uints, devicesType);
                    }
                    break;
                case 5: {
                    String retainValues = value.substring(0, 4).toUpperCase();
                    String flag = value.substring(4, 6).toUpperCase();
                    String mode = value.substring(6, 8).toUpperCase();
                    String unit = value.substring(12, 14).toUpperCase();
                    AppLog.logTagged("", value);
                    if (retainValues.equals("") && (unit.equals("") || unit.equals(""))) {
                        // Bytes 2 and 3 hold weight in tenths high byte first: "02BC" = 700 gives
                        // 70.0. A zero weight is dropped before any store.
                        int prev = Integer.parseInt(value.substring(4, 8), 16);
                        float weight = prev / 10f;
                        if (prev == 0) {
                            return;
                        }
                        if (unit.equals("")) {
                            return;
                        }
                        if (unit.equals("")) {
                            saveWeight(type, weight, mType, cookie, target, uints, devicesType);
                        }
                    }
                    if (retainValues.equals("") && flag.equals("") && unit.equals("")) {
                        // The second layout puts weight in bytes 4 and 5 instead, "01F4" = 500
                        // giving 50.0, and saves it only when the mode byte is 00.
                        int prev = Integer.parseInt(value.substring(8, 12), 16);
                        if (mode.equals("00")) {
                            saveWeight(type, prev / 10f, mType, cookie, target, uints, devicesType);
                        }
                        mode.equals("01");
                        mode.equals("02");
                        mode.equals("04");
                        mode.equals("08");
                        mode.equals("");
                    }
                    value.toUpperCase().endsWith("");
                }
                break;
                case 6: {
                    value.substring(0, 4).toUpperCase();
                    if (value.startsWith("")) {
                        pendingCode = "";
                        return;
                    }
                    if (value.toUpperCase().startsWith("") && value.length() == 12
                            || value.toUpperCase().startsWith("") && value.length() == 10) {
                        // A 10- or 12-character frame is held back in pendingCode until the full
                        // frame arrives.
                        pendingCode = value;
                        return;
                    }
                    if (!value.startsWith("") || value.length() != 24
                            || pendingCode.length() != 12 && pendingCode.length() != 10) {
                        if (!value.startsWith("") || value.length() != 24) {
                            return;
                        }
                        // Bytes 3 to 7 hold a two-digit year, month, day, hour and minute,
                        // compared with fixed positions of the phone's date text (characters 2–4,
                        // 5–7, 8–10, 11–13 and 14–16).
                        int year = Integer.parseInt(value.substring(6, 8), 16);
                        int month = Integer.parseInt(value.substring(8, 10), 16);
                        int day = Integer.parseInt(value.substring(10, 12), 16);
                        int hour = Integer.parseInt(value.substring(12, 14), 16);
                        int minute = Integer.parseInt(value.substring(14, 16), 16);
                        String now = CommonUtils.getNowDateTime();
                        // the device clock must match the phone clock to the minute
                        if (Integer.parseInt(now.substring(2, 4)) != year
                                || Integer.parseInt(now.substring(5, 7)) != month
                                || Integer.parseInt(now.substring(8, 10)) != day
                                || Integer.parseInt(now.substring(11, 13)) != hour
                                || Integer.parseInt(now.substring(14, 16)) != minute) {
                            // A clock mismatch shows a toast and drops the frame without touching
                            // pendingCode.
                            CommonUtils.showToast("");
                            return;
                        }
                        pendingCode = value;
                    } else {
                        pendingCode = value;
                    }
                    // The glucose value sits in the two bytes before the last one, low byte first;
                    // the last byte is skipped. Example: a tail of "B40012" gives "00B4" = 180,
                    // divided by 18.0 is 10.0.
                    if (pendingCode.startsWith("") && pendingCode.length() == 24) {
                        String high = pendingCode.substring(pendingCode.length() - 4, pendingCode.length() - 2);
                        double glucose = Integer.parseInt(high
                                + pendingCode.substring(pendingCode.length() - 6, pendingCode.length() - 4), 16) / 18.0;
                        // Rounded to one decimal for storage, so 200 gives 11.111 and then 11.1;
                        // the listener is handed the unrounded glucose value instead.
                        float gluc = Math.round(10.0 * glucose) / 10.0F;
                        String recordTime = CommonUtils.formatDateTime(new Date());
                        result = HealthIndexClassifier.classifyBloodSugar(gluc);
                        Map<String, String> apiData = new HashMap<>();
                        apiData.put("gluc", "" + gluc);
                        apiData.put("time", recordTime);
                        apiData.put("report", result.getReport());
                        apiData.put("status", result.getStatus());
                        String reciveValue = JsonUtils.toJson(apiData);
                        PrefsUtils.putPref(AppContext.getContext(), "data_" + type, reciveValue);
                        if (listener != null) {
                            listener.onDataReceived(type, cookie, target, uints, devicesType, "" + glucose);
                        }
                        AppContext.reportData(mType, apiData, false);
                    }
                }
                break;
                case 7: {
                    int lenght = value.substring(4, 6).toUpperCase().length();
                    if (lenght > 0) {
                        // Bytes 4 to 7 are parsed as a BigInteger and narrowed to a signed 32-bit
                        // int, so "FFFFE0C0" becomes -8000; abs and division by 100 give 80.0, as
                        // does "00001F40". Zero is dropped.
                        int symbol = new BigInteger(value.substring(8, 16), 16).intValue();

                        if (symbol == 0) {
                            return;
                        }
                        float wc = Math.abs(symbol / 100f);
                        // Rounds to one decimal place: 80.46 becomes 80.5.
                        wc = Math.round(wc * 10) / 10f;
                        String recordTime = CommonUtils.formatDateTime(new Date());
                        result = HealthIndexClassifier.classifyWaistCircumference(wc);
                        Map<String, String> apiData = new HashMap<>();
                        apiData.put("waist", "" + wc);
                        apiData.put("time", recordTime);
                        apiData.put("report", result.getReport());
                        apiData.put("status", result.getStatus());
                        String reciveValue = JsonUtils.toJson(apiData);
                        PrefsUtils.putPref(AppContext.getContext(), "data_" + type, reciveValue);
                        if (listener != null) {
                            listener.onDataReceived(type, cookie, target, uints, devicesType, "" + wc);
                        }
                        AppContext.reportData(mType, apiData, false);
                    }
                }
                break;
                case 10: {
                    value.substring(0, 2).toUpperCase();
                    AppLog.logTagged("", value);
                    // Byte 1 is stored as "bar" and byte 2 selects the infusion state; infusion
                    // stays -1 and the frame is dropped unless one of the state checks sets 0 or
                    // 1.
                    int bar = Integer.parseInt(value.substring(2, 4), 16);
                    String state = value.substring(4, 6).toUpperCase();
                    int infusion = -1;
                    if (state.equals("")) {
                        infusion = 0;
                    }
                    if (state.endsWith("")) {
                        infusion = 1;
                    }
                    if (infusion <= -1) {
                        return;
                    }
                    String recordTime = CommonUtils.formatDateTime(new Date());
                    result = new HealthResult(0, "", "");
                    // State 1 records an InfusionState with code 2, state 0 records code 1, each
                    // with the bar value and the current time.
                    if (infusion == 1) {
                        result = new HealthResult(1, "", "");
                        PrefsUtils.putPref(AppContext.getContext(), "Infusion",
                                JsonUtils.toJson(new InfusionState(2, bar, System.currentTimeMillis())));
                    } else {
                        PrefsUtils.putPref(AppContext.getContext(), "Infusion",
                                JsonUtils.toJson(new InfusionState(1, bar, System.currentTimeMillis())));
                    }
                    Map<String, String> apiData = new HashMap<>();
                    apiData.put("infusion", "" + infusion);
                    apiData.put("bar", "" + bar);
                    apiData.put("time", recordTime);
                    apiData.put("report", result.getReport());
                    apiData.put("status", result.getStatus());
                    String reciveValue = JsonUtils.toJson(apiData);
                    PrefsUtils.putPref(AppContext.getContext(), "data_" + type, reciveValue);
                    // The listener and the preference are updated on every frame; only the upload
                    // below is throttled.
                    if (listener != null) {
                        listener.onDataReceived(type, cookie, target, uints, devicesType, "" + infusion, "" + bar);
                    }
                    // The key includes the state, so each state has its own timer: state 1 is
                    // reported at most every 10 s and state 0 every 30 s, and a change of state is
                    // reported at once.
                    String key = type + "_" + infusion;
                    long olTime = infusion == 1 ? 10 * 1000 : 30 * 1000;
                    if (lastSendTimes.containsKey(key)) {
                        long lastReceive = (long) lastSendTimes.get(key);
                        long now = new Date().getTime();
                        if ((now - lastReceive) < olTime) {
                            return;
                        }
                    }
                    lastSendTimes.put(key, new Date().getTime());
                    AppContext.reportData(mType, apiData, true);
                }
                break;
                case 11: {
                    String retain = value.substring(0, 4).toUpperCase();
                    // Bytes 2 to 6 give heart rate, temperature in tenths (bytes 3 and 4, for
                    // example "016D" gives 36.5), a third reading in byte 5 and battery in byte 6;
                    // a frame with heart rate at or below 0 and a zero byte 5 is dropped.
                    if (retain.equals("") && value.length() == 16) {
                        int heart = Integer.parseInt(value.substring(4, 6), 16);
                        float temp = Integer.parseInt(value.substring(6, 10), 16) / 10f;
                        retain = value.substring(10, 12);
                        int bloodOxgen = Integer.parseInt(retain, 16);
                        retain = value.substring(12, 14);
                        int battery = Integer.parseInt(retain, 16);
                        if (heart <= 0 && bloodOxgen == 0) {
                            return;
                        }

                        String recordTime = CommonUtils.formatDateTime(new Date());
                        Map<String, String> apiData = new HashMap<>();
                        apiData.put("heart", "" + heart);
                        apiData.put("temp", "" + temp);
                        apiData.put("", "" + bloodOxgen);
                        apiData.put("bar", "" + battery);
                        apiData.put("time", recordTime);
                        apiData.put("report", "");
                        apiData.put("status", "");

                        String reciveValue = JsonUtils.toJson(apiData);
                        int olTime;
                        // The upload key includes the byte-5 value, so a value of 1 gets a 10 s
                        // gap and any other value 60 s, each with its own timer.
                        String key = type + "_" + bloodOxgen;
                        if (bloodOxgen == 1) {
                            olTime = 10 * 1000;
                        } else {
                            olTime = 60 * 1000;
                        }
                        if (lastSendTimes.containsKey(key)) {
                            long lastReceive = (long) lastSendTimes.get(key);
                            Date nowDate = new Date();
                            long now = nowDate.getTime();
                            if ((now - lastReceive) < olTime) {
                                return;
                            }
                        }
                        lastSendTimes.put(key, new Date().getTime());

                        PrefsUtils.putPref(AppContext.getContext(), "data_" + type, reciveValue);
                        if (listener != null) {
                            listener.onDataReceived(type, cookie, target, uints, devicesType, "" + heart, "" + temp, "" + bloodOxgen, "" + battery);
                        }
                        AppContext.reportData(mType, apiData, true);
                    }
                }
                // falls through into the uric acid / cholesterol / glucose parsing
                case 12: {
                    // Entered for group 12 and also after a group-11 frame that was not dropped by
                    // an early return. The 10 s window is keyed by the incoming type and restarted
                    // before the code is checked, so any frame in this group, even one with an
                    // unknown code, restarts it.
                    String recordTime = CommonUtils.formatDateTime(new Date());
                    Map<String, String> data = new HashMap<>();
                    data.put("time", recordTime);
                    String temp = value.substring(2, 4).toUpperCase();
                    if (lastReceiveTimes.containsKey("" + type)) {
                        long lastReceive = (long) lastReceiveTimes.get("" + type);
                        long now = new Date().getTime();
                        if ((now - lastReceive) < 10000) {
                            return;
                        }
                    }
                    lastReceiveTimes.put("" + type, new Date().getTime());
                    // Code 51 is treated as uric acid: the decoded value is multiplied by another
                    // 1000, stored under dataTypeOf(9) and reported as 9. Codes 61 and 41 store
                    // under dataTypeOf(10) and dataTypeOf(7), so the same data map is reused but
                    // at most one branch runs.
                    if (temp.equals("51")) {
                        float recivedValue = parseMeasuredValue(value) * 1000;
                        result = HealthIndexClassifier.classifyUricAcid(recivedValue);
                        data.put("", "" + recivedValue);
                        data.put("report", result.getReport());
                        data.put("status", result.getStatus());
                        String reciveValue = JsonUtils.toJson(data);
                        int dataType = MeasureTypes.dataTypeOf(9);
                        PrefsUtils.putPref(AppContext.getContext(), "data_" + dataType, reciveValue);
                        if (listener != null) {
                            listener.onDataReceived(dataType, cookie, target, uints, devicesType, "" + recivedValue);
                        }
                        AppContext.reportData(9, data, false);
                    }
                    if (temp.equals("61")) {
                        float recivedValue = parseMeasuredValue(value);
                        result = HealthIndexClassifier.classifyCholesterol(recivedValue);
                        data.put("", "" + recivedValue);
                        data.put("report", result.getReport());
                        data.put("status", result.getStatus());
                        String reciveValue = JsonUtils.toJson(data);
                        int dataType = MeasureTypes.dataTypeOf(10);
                        PrefsUtils.putPref(AppContext.getContext(), "data_" + dataType, reciveValue);
                        if (listener != null) {
                            listener.onDataReceived(dataType, cookie, target, uints, devicesType, "" + recivedValue);
                        }
                        AppContext.reportData(10, data, false);
                    }

                    if (temp.equals("41")) {
                        float recivedValue = parseMeasuredValue(value);
                        result = HealthIndexClassifier.classifyBloodSugar(recivedValue);
                        data.put("gluc", "" + recivedValue);
                        data.put("report", result.getReport());
                        data.put("status", result.getStatus());
                        String reciveValue = JsonUtils.toJson(data);
                        int dataType = MeasureTypes.dataTypeOf(7);
                        PrefsUtils.putPref(AppContext.getContext(), "data_" + dataType, reciveValue);
                        if (listener != null) {
                            listener.onDataReceived(dataType, cookie, target, uints, devicesType, "" + recivedValue);
                        }
                        AppContext.reportData(7, data, false);
                    }
                }
                break;
                case 14:
                    // Group 14 needs more than three bytes; a non-zero third byte is a response
                    // frame, passed with cookie as both source and value, otherwise the frame goes
                    // to parseFrameHeader.
                    if (cookie.length > 3) {
                        if (cookie[2] != 0x00) {
                            handleRespondFrame(cookie, cookie, target, uints, devicesType);
                        } else {
                            parseFrameHeader(cookie);
                        }
                    }
                    break;
                case 15:
                    if (value.substring(0, 6).toUpperCase().equals("") && value.length() == 24) {
                        // Bytes 9 and 10 hold hundredths of a degree, low byte first. The text is
                        // cut to four characters, which truncates instead of rounding: 3657 gives
                        // "36.57" and then 36.5.
                        String tempText = "" + Integer.parseInt(CommonUtils.bytesToHex(new byte[]{cookie[10], cookie[9]}), 16) / 100.0F;
                        float curTemp = Float.parseFloat(tempText.length() > 4 ? tempText.substring(0, 4) : tempText);
                        AppLog.logTagged("strValue", "temp====>" + curTemp);
                        if (curTemp > 32 && curTemp < 44) {
                            String recordTime = CommonUtils.formatDateTime(new Date());
                            Map<String, String> apiData = new HashMap<>();
                            apiData.put("temp", "" + curTemp);
                            apiData.put("time", recordTime);
                            apiData.put("report", HealthIndexClassifier.classifyBodyTemperature(curTemp).getReport());
                            apiData.put("status", HealthIndexClassifier.classifyBodyTemperature(curTemp).getStatus());
                            String reciveValue = JsonUtils.toJson(apiData);
                            int dataType = MeasureTypes.dataTypeOf(2);
                            PrefsUtils.putPref(AppContext.getContext(), "data_" + dataType, reciveValue);
                            AppLog.logTagged("Temp", "Temp=>" + reciveValue);
                            if (listener != null) {
                                listener.onDataReceived(dataType, cookie, target, uints, devicesType, "" + curTemp);
                            }
                            // Stored under dataTypeOf(2) and reported as 2, the same slot used by
                            // group 16.
                            AppContext.reportData(2, apiData, false);
                        }
                    }
                    break;
                case 16: {
                    String reteven = value.substring(0, 6).toUpperCase();
                    int dataType = MeasureTypes.dataTypeOf(2);
                    if (reteven.equals("") && value.length() == 16) {
                        // Bytes 4 and 5 hold hundredths high byte first; Math.round to one decimal
                        // gives 36.6 for 3657, unlike the truncation in group 15.
                        float isn = Integer.parseInt(value.substring(8, 12), 16) / 100.0F;
                        int mode = Integer.parseInt(value.substring(12, 14), 16);
                        // Mode 1 and any mode outside 1 to 4 share the first label; modes 2, 3 and
                        // 4 each take the label in their own branch. The label is prefixed to the
                        // report text with a comma.
                        String modeName = mode != 1
                                ? mode != 2
                                ? mode != 3
                                ? mode != 4
                                ? "\u6210\u4eba\u989d\u6e29\u6a21\u5f0f"
                                : ""
                                : ""
                                : ""
                                : "\u6210\u4eba\u989d\u6e29\u6a21\u5f0f";
                        if (isn > 32 && isn < 44) {
                            float curTemp = Math.round(isn * 10.0F) / 10.0F;
                            String recordTime = CommonUtils.formatDateTime(new Date());
                            Map<String, String> apiData = new HashMap<>();
                            apiData.put("temp", "" + curTemp);
                            apiData.put("time", recordTime);
                            apiData.put("report", modeName + "," + HealthIndexClassifier.classifyBodyTemperature(curTemp).getReport());
                            apiData.put("status", HealthIndexClassifier.classifyBodyTemperature(curTemp).getStatus());

                            String reciveValue = JsonUtils.toJson(apiData);
                            PrefsUtils.putPref(AppContext.getContext(), "data_" + dataType, reciveValue);
                            AppLog.logTagged("Temp", "Temp=>" + reciveValue);
                            if (listener != null) {
                                listener.onDataReceived(dataType, cookie, target, uints, devicesType, "" + curTemp);
                            }
                            AppContext.reportData(2, apiData, false);
                        }
                    }
                }
                break;
                case 17: {
                    String header = value.substring(0, 8).toUpperCase();
                    int dataType = MeasureTypes.dataTypeOf(5);
                    if (header.equals("")) {
                        // Bytes 4, 5 and 6 are systolic, diastolic and heart rate; all three must
                        // be non-zero before the reading is saved under dataTypeOf(5).
                        int value1 = Integer.parseInt(value.substring(8, 10), 16);
                        int value2 = Integer.parseInt(value.substring(10, 12), 16);
                        int value3 = Integer.parseInt(value.substring(12, 14), 16);
                        if (value1 != 0 && value2 != 0 && value3 != 0) {
                            saveBloodPressure(5, dataType, value1, value2, value3, cookie, target, uints, devicesType);
                        }
                    }
                }
                break;
                case 18: {
                    String header = value.substring(0, 2).toUpperCase();
                    AppLog.logTagged("", value);
                    int dataType = MeasureTypes.dataTypeOf(3);
                    // A 4-byte frame starting 0x81; byte 1 goes into breach and byte 2 into heart,
                    // the opposite byte order from group 2.
                    if (header.equals("81") && value.length() == 8) {
                        int heart = Integer.parseInt(value.substring(4, 6), 16);
                        int breach = Integer.parseInt(value.substring(2, 4), 16);
                        if (heart > 0 && breach > 0) {
                            // The 10 s window here is keyed by dataTypeOf(3) instead of the
                            // incoming type.
                            if (lastReceiveTimes.containsKey("" + dataType)) {
                                long lastReceive = (long) lastReceiveTimes.get("" + dataType);
                                long now = new Date().getTime();
                                if ((now - lastReceive) < 10000) {
                                    return;
                                }
                            }
                            lastReceiveTimes.put("" + dataType, new Date().getTime());
                            String recordTime = CommonUtils.formatDateTime(new Date());
                            Map<String, String> apiData = new HashMap<>();
                            apiData.put("", "" + heart);
                            apiData.put("heart", "" + breach);
                            apiData.put("time", recordTime);
                            apiData.put("report", HealthIndexClassifier.classifyBreathRate(heart).getReport());
                            String reciveValue = JsonUtils.toJson(apiData);
                            PrefsUtils.putPref(AppContext.getContext(), "data_" + dataType, reciveValue);
                            if (listener != null) {
                                AppLog.logHealth("" + value);
                                listener.onDataReceived(dataType, cookie, target, uints, devicesType, "" + heart, "" + breach);
                            }
                            AppContext.reportData(3, apiData, false);
                        }
                    }
                }
                break;
                case 19: {
                    String header = value.substring(0, 6).toUpperCase();
                    // An 18-byte frame opens a measurement session whose code is byte 6; a 12-byte
                    // frame carries the result for the current session.
                    if (header.equals("") && value.length() == 36) {
                        String code = value.substring(12, 14).toUpperCase();
                        measureSession = new MeasureSession(code, System.currentTimeMillis(), value);
                        AppLog.logTagged("", "" + measureSession.getCode());
                    }
                    if (header.equals("") && value.length() == 24) {
                        String recordTime = CommonUtils.formatDateTime(new Date());
                        if (measureSession == null) {
                            StyledToast.info(AppContext.getContext(), "").show();
                            return;
                        }
                        // Results arriving more than 180000 ms (3 minutes) after the session
                        // started are refused with a toast; the session is not cleared after a
                        // result, so several results within that time share one code.
                        if (System.currentTimeMillis() - measureSession.getStartTime() > 180000L) {
                            StyledToast.info(AppContext.getContext(),
                                    "\u8d85\u65f6\u64cd\u4f5c,\u8bf7\u91cd\u65b0\u8fde\u63a5\u84dd\u7259\u8bbe\u5907").show();
                            return;
                        }
                        // The result is the two bytes before the last one, low byte first, the
                        // same layout as group 6; "B400" gives 180, which code 02 turns into 10.0.
                        int measured = Integer.parseInt(value.substring(value.length() - 4, value.length() - 2)
                                + value.substring(value.length() - 6, value.length() - 4), 16);
                        if ("02".equals(measureSession.getCode())) {
                            float gluc = Math.round(measured / 18.0 * 10.0) / 10.0F;
                            Map<String, String> apiData = new HashMap<>();
                            result = HealthIndexClassifier.classifyBloodSugar(gluc);
                            apiData.put("gluc", "" + gluc);
                            apiData.put("time", recordTime);
                            apiData.put("report", result.getReport());
                            apiData.put("status", result.getStatus());
                            String reciveValue = JsonUtils.toJson(apiData);
                            int dataType = MeasureTypes.dataTypeOf(7);
                            PrefsUtils.putPref(AppContext.getContext(), "data_" + dataType, reciveValue);
                            if (listener != null) {
                                listener.onDataReceived(dataType, cookie, target, uints, devicesType, "" + gluc);
                            }
                            AppContext.reportData(7, apiData, false);
                            AppLog.logTagged("strValue", "" + gluc);
                        }
                        if ("03".equals(measureSession.getCode())) {
                            // Code 03 is accepted only between 168 and 1383 inclusive; values
                            // outside are dropped silently.
                            if (measured >= 168 && measured <= 1383) {
                                Map<String, String> apiData = new HashMap<>();
                                result = HealthIndexClassifier.classifyUricAcid(measured);
                                apiData.put("", "" + measured);
                                apiData.put("time", recordTime);
                                apiData.put("report", result.getReport());
                                apiData.put("status", result.getStatus());
                                String reciveValue = JsonUtils.toJson(apiData);
                                int dataType = MeasureTypes.dataTypeOf(9);
                                PrefsUtils.putPref(AppContext.getContext(), "data_" + dataType, reciveValue);
                                if (listener != null) {
                                    listener.onDataReceived(dataType, cookie, target, uints, devicesType, "" + measured);
                                }
                                AppContext.reportData(9, apiData, false);
                                AppLog.logTagged("strValue", "" + measured);
                            }
                        }
                    }
                }
                break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // Any failure while parsing, such as text that is too short or not hex, is logged and
            // the frame is dropped; nothing is rethrown to the scanner.
            AppLog.logTagged("", ex.getMessage());
        }
    }

    /**
     * Dispatches on the first byte: 0x0D and 0x11 only read values, and 0x16 feeds both waveform
     * queues. An empty array throws on the first access, which onReceiveData's catch absorbs.
     */
    public final void parseWaveform(byte[] value) {
        Log.e("value[0]", "===>" + value[0]);
        switch (value[0]) {
            case 0x0D: {
                // A frame whose four data bytes are all zero carries no reading and is skipped.
                if (value[1] == 0x00 && value[2] == 0x00 && value[3] == 0x00 && value[4] == 0x00) {
                    return;
                }
                //**************体温**************//

                float temp, temp2;
                int temp1, temp1_2, humi, humi2;
                temp1 = FilterCoefficients3.unsignedShifted(value[1], 0);
                temp1_2 = FilterCoefficients3.unsignedShifted(value[2], 0);
                humi = FilterCoefficients3.unsignedShifted(value[3], 0);
                humi2 = FilterCoefficients3.unsignedShifted(value[4], 0);
                Log.i("ResolveData", "getTemp: " + temp1);
                // The number is built as text, whole part then fraction, so bytes 36 and 5 give
                // 36.5 while 36 and 12 give 36.12.
                temp = Float.parseFloat(temp1 + "." + temp1_2);
                temp2 = Float.parseFloat(humi + "." + humi2);
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                numberFormat.setMaximumFractionDigits(0);
                // 格式化
                String tempFormat = numberFormat.format(temp);
                String humiFormat = numberFormat.format(temp2);
                break;
            }
            case 0x11: {
                int[] version = {
                        FilterCoefficients3.unsignedShifted(value[1], 0x00)
                        , FilterCoefficients3.unsignedShifted(value[2], 0)
                        , FilterCoefficients3.unsignedShifted(value[3], 0)
                        , FilterCoefficients3.unsignedShifted(value[4], 0)
                };

                if (showLog) {
                    int AA = version[0];
                    int BB = version[1];
                    int CC = version[2];
                    int DD = version[3];
                }
                break;
            }
            case 0x16: {
                // Every length except 16 is treated as a waveform packet; it must hold at least 19
                // bytes, since nine samples read bytes 1 to 18 in pairs.
                if (value.length != 16) {
                    int ecgSize = 9;
                    // Trimming before each add keeps each queue at no more than 81 rows.
                    if (secondDataQueue.size() > 80) {
                        secondDataQueue.poll();
                    }
                    if (firstDataQueue.size() > 80) {
                        firstDataQueue.poll();
                    }
                    float yZoom = scale;
                    float[] data = new float[ecgSize];
                    for (int i1 = 0; i1 < ecgSize; i1++) {
                        int first = FilterCoefficients3.unsignedShifted(value[i1 * 2 + 1], 1);
                        float second = first + FilterCoefficients3.unsignedShifted(value[i1 * 2 + 2], 0);
                        // Each sample combines two bytes through
                        // FilterCoefficients3.unsignedShifted, subtracts a 1400 baseline, and
                        // forces results of 4096 or more to 0.
                        float value1 = second - 1400;
                        if (value1 >= 4096) {
                            value1 = 0;
                        }

                        // The filter history lives in static arrays, so it carries over between
                        // packets and is shared by every parser instance. Shifting before the
                        // update implements y[n] = b0·x[n] + b1·x[n−1] + b2·x[n−2] − a1·y[n−1] −
                        // a2·y[n−2].
                        FilterCoefficients3.inputTap[0] = FilterCoefficients3.inputTap[1];
                        FilterCoefficients3.inputTap[1] = FilterCoefficients3.inputTap[2];
                        FilterCoefficients3.inputTap[2] = value1;
                        FilterCoefficients3.outputTap[0] = FilterCoefficients3.outputTap[1];
                        FilterCoefficients3.outputTap[1] = FilterCoefficients3.outputTap[2];
                        FilterCoefficients3.outputTap[2] = FilterCoefficients3.B_COEF[0] * FilterCoefficients3.inputTap[2] +
                                FilterCoefficients3.B_COEF[1] * FilterCoefficients3.inputTap[1] +
                                FilterCoefficients3.B_COEF[2] * FilterCoefficients3.inputTap[0] -
                                FilterCoefficients3.A_COEF[1] * FilterCoefficients3.outputTap[1] -
                                FilterCoefficients3.A_COEF[2] * FilterCoefficients3.outputTap[0];

                        // The float comparison matches only when scale is exactly 0.1f; then rows
                        // are lifted by 90 on top of the 0.8 gain, the +100 offset and the zoom.
                        float wave = yZoom == 0.1f ? 90 : 0;
                        data[i1] = wave + (float) (FilterCoefficients3.outputTap[2] * 0.8F + 100.0) * yZoom;
                    }
                    firstDataQueue.offer(data);
                    float[] data2 = new float[ecgSize];
                    for (int i2 = 0; i2 < ecgSize; i2++) {
                        int first = FilterCoefficients3.unsignedShifted(value[i2 * 2 + 1], 1);
                        float second = first + FilterCoefficients3.unsignedShifted(value[i2 * 2 + 2], 0);
                        float value2 = second - 1400;
                        if (value2 >= 4096) {
                            value2 = 0;
                        }

                        // Copying from the highest index down moves each older value one slot back
                        // before the slot below it is overwritten, leaving index 0 free for the
                        // new sample of the four-delay filter.
                        for (int i1 = 5 - 1; i1 > 0; i1--) {
                            FilterCoefficients5.inputTap[i1] = FilterCoefficients5.inputTap[i1 - 1];
                            FilterCoefficients5.outputTap[i1] = FilterCoefficients5.outputTap[i1 - 1];
                        }
                        FilterCoefficients5.inputTap[0] = value2;
                        FilterCoefficients5.outputTap[0] = FilterCoefficients5.B_COEF[0] * FilterCoefficients5.inputTap[0] +
                                FilterCoefficients5.B_COEF[1] * FilterCoefficients5.inputTap[1] +
                                FilterCoefficients5.B_COEF[2] * FilterCoefficients5.inputTap[2] +
                                FilterCoefficients5.B_COEF[3] * FilterCoefficients5.inputTap[3] +
                                FilterCoefficients5.B_COEF[4] * FilterCoefficients5.inputTap[4] -
                                FilterCoefficients5.A_COEF[1] * FilterCoefficients5.outputTap[1] -
                                FilterCoefficients5.A_COEF[2] * FilterCoefficients5.outputTap[2] -
                                FilterCoefficients5.A_COEF[3] * FilterCoefficients5.outputTap[3] -
                                FilterCoefficients5.A_COEF[4] * FilterCoefficients5.outputTap[4];
                        // The second row uses unit gain and a +100 offset with no zoom.
                        float valu = (float) (FilterCoefficients5.outputTap[0] * 1.0F + 100.0);
                        data2[i2] = valu;
                    }
                    secondDataQueue.offer(data2);
                    if (listener != null) {
                        // Both queues are handed over in full on every packet, second queue first.
                        listener.onWaveformData(secondDataQueue, firstDataQueue);
                    }
                    Log.e("setLineChartValue", "setLineChartValue ");
                }
            }
            break;
        }
    }

    /**
     * Drops a weight within 10 s of the last accepted one for the same type, then classifies by
     * BMI: below 18.5 gives 1, 18.5 to 24.0 gives 0, above 24 up to 28 gives 2, and above 28 gives
     * 3. Example: a BMI of 26.3 gives code 2. Code -1 stays only when no range matches, such as a
     * NaN BMI.
     */
    public final void saveWeight(int type, float mWeight, int mType, byte[] cookie, String target, String uints, String devicesType) {

        if (lastReceiveTimes.containsKey("" + type)) {
            long lastReceive = (long) lastReceiveTimes.get("" + type);
            long now = TimeUtils.now();
            if ((now - lastReceive) < 10 * 1000) {
                return;
            }
        }
        // The timestamp is taken from new Date while the check above uses TimeUtils.now.
        lastReceiveTimes.put("" + type, new Date().getTime());
        String recordTime = CommonUtils.formatDateTime(new Date());
        float bmi = HealthIndexClassifier.calculateBodyMassIndex(mWeight);
        HealthResult result = new HealthResult(-1, "", "");
        if (bmi >= 18.5 && bmi <= 24.0F) {
            result = new HealthResult(0, "",
                    "\u606d\u559c\u60a8\uff0c\u4f60\u7684\u4f53\u91cd\u548c\u8170\u56f4\u5747\u5728\u7406\u60f3\u8303\u56f4\u5185\uff0c\u5065\u5eb7\u7684\u4f53\u91cd\u53d6\u51b3\u4e8e\u6bcf\u5929\u8fdb\u98df\u91cf\u548c\u8eab\u4f53\u6d3b\u52a8\u7684\u5e73\u8861\u3002\u5efa\u8bae\u60a8\u7ee7\u7eed\u4fdd\u6301\u5408\u7406\u996e\u98df\uff0c\u9002\u91cf\u8fd0\u52a8\uff0c\u4fdd\u6301\u5065\u5eb7\u7684\u4f53\u91cd\u3002");
        }
        if (bmi < 18.5) {
            result = new HealthResult(1, "", "");
        }
        if (bmi > 24.0F && bmi <= 28.0F) {
            result = new HealthResult(2, "",
                    "\u60a8\u7684\u4f53\u91cd\u8d85\u91cd\uff0c\u5efa\u8bae\u60a8\u5408\u7406\u51cf\u80a5\uff0c\u6709\u5229\u4e8e\u8eab\u5fc3\u5065\u5eb7\uff0c\u65e5\u5e38\u996e\u98df\u5e94\u5f53\u63a7\u5236\u4e3b\u98df\uff0c\u9650\u5236\u526f\u98df\uff0c\u5c11\u5403\u9ad8\u70ed\u91cf\u9ad8\u8102\u80aa\u7684\u6cb9\u70b8\u98df\u7269\uff0c\u540c\u65f6\u914d\u5408\u4f53\u80b2\u953b\u70bc\uff0c\u5efa\u8bae\u6bcf\u5468\u4e09\u6b21\u6709\u6c27\u8fd0\u52a8\uff0c\u5982\u6162\u8dd1\u3001\u6e38\u6cf3\u3001\u9a91\u8f66\u7b49\u3002");
        }
        if (bmi > 28.0F) {
            result = new HealthResult(3, "",
                    "\u60a8\u7684\u4f53\u91cd\u5c5e\u4e8e\u80a5\u80d6\uff0c \u4e3a\u4e86\u60a8\u7684\u8eab\u5fc3\u5065\u5eb7\uff0c\u5efa\u8bae\u60a8\u5728\u4e13\u4e1a\u4eba\u5458\u6307\u5bfc\u4e0b\u8fdb\u884c\u51cf\u80a5\u3002\u65e5\u996e\u98df\u5e94\u5f53\u79d1\u5b66\u7ba1\u63a7\uff0c\u63a7\u5236\u4e3b\u98df\uff0c\u4e3b\u98df\u5e94\u91c7\u7528\u9012\u51cf\u6cd5\uff0c\u4e03\u516b\u5206\u9971\u4e3a\u5b9c\uff0c\u4e0d\u5403\u751c\u98df\u53ca\u9ad8\u70ed\u91cf\u7684\u6cb9\u70b8\u98df\u54c1\u3002\u9009\u62e9\u81ea\u5df1\u611f\u5174\u8da3\u7684\u8fd0\u52a8\u6bcf\u5929\u575a\u6301\u8fd0\u52a8\uff0c\u9010\u6e10\u6062\u590d\u6807\u51c6\u4f53\u91cd\u3002\n");
        }

        Map<String, String> data = new HashMap<String, String>();
        data.put("weight", "" + mWeight);
        // The BMI is calculated a second time for the stored map, with the same weight as the
        // classification.
        data.put("", "" + HealthIndexClassifier.calculateBodyMassIndex(mWeight));
        data.put("time", recordTime);
        data.put("report", (String) result.report);
        data.put("status", result.status);
        String reciveValue = JsonUtils.toJson(data);
        Log.e("", "" + reciveValue);
        PrefsUtils.putPref(AppContext.context, "data_" + type, reciveValue);
        if (listener != null) {
            listener.onDataReceived(type, cookie, target, uints, devicesType, "" + mWeight);
        }
        AppContext.reportData(mType, data, false);
    }

    /**
     * Writes the checksum command to the type-2 device; when the first write returns false it
     * tries once more after 1000 ms and shows a toast if that write also returns false. A missing
     * connection or gatt makes it return without writing.
     */
    public final void sendHeartbeat() {
        if (connection == null) {
            return;
        }
        final BluetoothGatt tartgetGatt = connection.findDeviceByType(2).gatt;
        if (tartgetGatt == null) {
            return;
        }
        final String content = "" + CommonUtils.toHexString(ChecksumUtils.checksum(new byte[]{}) & 0xff);
        boolean writeHeartFail = connection.writeData(tartgetGatt, "", "", CommonUtils.hexToBytes(content));
        LogHelper.logWrite("", content, "===>", writeHeartFail, "");
        if (!writeHeartFail) {
            // The retry closes over the same gatt and content, which is why both are final.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean writeHeart = connection.writeData(tartgetGatt, "", "", CommonUtils.hexToBytes(content));
                    AppLog.logTagged("", "" + content + "===>" + writeHeart);
                    if (!writeHeart) {
                        CommonUtils.showToast("");
                    }
                }
            }, 1000L);
        }
    }
}
