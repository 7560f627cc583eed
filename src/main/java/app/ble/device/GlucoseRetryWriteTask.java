/*
 * When run, converts the stored hex command with CommonUtils.hexToBytes and writes it through
 * manager.connection. It logs the command and the boolean result under tag 写入 and shows a toast
 * when the write returns false.
 */
package app.ble.device;

import android.bluetooth.BluetoothGatt;

import app.util.CommonUtils;
import app.util2.AppLog;

public class GlucoseRetryWriteTask implements Runnable {
    public final String command;
    public final BluetoothGatt gatt;
    public final DeviceDataParser manager;

    public GlucoseRetryWriteTask(DeviceDataParser manager, BluetoothGatt gatt, String command) {
        this.manager = manager;
        this.gatt = gatt;
        this.command = command;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Targets service "00001000", characteristic "00001001". A false result is only reported,
        // and nothing is written again.
        boolean result = this.manager.connection.writeData(this.gatt, "00001000", "00001001", CommonUtils.hexToBytes(this.command));
        AppLog.logTagged("写入", "==血糖写入03-失败重试=>" + this.command + "===>" + result);
        if (!result) {
            CommonUtils.showToast("血糖-发送命令失败");
        }
    }
}
