/*
 * When run, writes already-prepared bytes, with no hex conversion, to service "00001000",
 * characteristic "00001001" through manager.connection. The log and the failure toast use
 * MeasureTypes.nameOf(type) as a label.
 */
package app.ble.device;

import android.bluetooth.BluetoothGatt;

import app.util.CommonUtils;
import measure.MeasureTypes;
import app.util2.AppLog;

public class StartCommandWriteTask implements Runnable {
    public final byte[] data;
    public final BluetoothGatt gatt;
    public final DeviceDataParser manager;
    public final String tag;
    public final int type;

    public StartCommandWriteTask(DeviceDataParser manager, BluetoothGatt gatt, byte[] data, int type, String tag) {
        this.manager = manager;
        this.gatt = gatt;
        this.data = data;
        this.type = type;
        this.tag = tag;
    }

    @Override // java.lang.Runnable
    public void run() {
        boolean result = this.manager.connection.writeData(this.gatt, "00001000", "00001001", this.data);
        // tag appears only in this log line; the toast shows only the type name.
        AppLog.logTagged("写入", MeasureTypes.nameOf(this.type) + "==写入开始-失败重试=>" + this.tag + "===>" + result);
        if (!result) {
            CommonUtils.showToast(MeasureTypes.nameOf(this.type) + "-发送开始命令失败");
        }
    }
}
