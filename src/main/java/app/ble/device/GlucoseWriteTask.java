/*
 * When run, writes the hex command as bytes through manager.connection and logs command and result
 * under tag 写入. On a false result it shows a toast, and it makes no further attempt.
 */
package app.ble.device;

import android.bluetooth.BluetoothGatt;

import app.util.CommonUtils;
import app.util2.AppLog;

public class GlucoseWriteTask implements Runnable {
    public final String command;
    public final BluetoothGatt gatt;
    public final DeviceDataParser manager;

    public GlucoseWriteTask(DeviceDataParser manager, BluetoothGatt gatt, String command) {
        this.manager = manager;
        this.gatt = gatt;
        this.command = command;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Targets the same "00001000"/"00001001" pair as GlucoseRetryWriteTask; only the log text
        // differs.
        boolean result = this.manager.connection.writeData(this.gatt, "00001000", "00001001", CommonUtils.hexToBytes(this.command));
        AppLog.logTagged("写入", "==血糖写入-失败重试=>" + this.command + "===>" + result);
        if (!result) {
            CommonUtils.showToast("血糖-发送命令失败");
        }
    }
}
