/*
 * When run, converts the stored hex command to bytes and writes it through manager.connection. It
 * logs command and result under tag 写入 and toasts on a false result.
 */
package app.ble.device;

import android.bluetooth.BluetoothGatt;

import app.util.CommonUtils;
import app.util2.AppLog;

public class WeightWriteTask implements Runnable {
    public final String command;
    public final BluetoothGatt gatt;
    public final DeviceDataParser manager;

    public WeightWriteTask(DeviceDataParser manager, BluetoothGatt gatt, String command) {
        this.manager = manager;
        this.gatt = gatt;
        this.command = command;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Targets service "0000FFB0", characteristic "0000FFB1". A false result is reported once,
        // with no further write.
        boolean result = this.manager.connection.writeData(this.gatt, "0000FFB0", "0000FFB1", CommonUtils.hexToBytes(this.command));
        AppLog.logTagged("写入", "==体重写入-失败重试=>" + this.command + "===>" + result);
        if (!result) {
            CommonUtils.showToast("体重-发送开始命令一失败");
        }
    }
}
