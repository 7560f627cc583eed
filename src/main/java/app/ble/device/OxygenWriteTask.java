/*
 * When run, writes the stored hex command as bytes through manager.connection and logs command and
 * result under tag 写入. On a false result it shows a toast.
 */
package app.ble.device;

import android.bluetooth.BluetoothGatt;

import app.util.CommonUtils;
import app.util2.AppLog;

public class OxygenWriteTask implements Runnable {
    public final String command;
    public final BluetoothGatt gatt;
    public final DeviceDataParser manager;

    public OxygenWriteTask(DeviceDataParser manager, BluetoothGatt gatt, String command) {
        this.manager = manager;
        this.gatt = gatt;
        this.command = command;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Shares service "0000FFB0" with the weight tasks but writes characteristic "0000FFB2"
        // rather than "0000FFB1".
        boolean result = this.manager.connection.writeData(this.gatt, "0000FFB0", "0000FFB2", CommonUtils.hexToBytes(this.command));
        AppLog.logTagged("写入", "==血氧写入开始-失败重试=>" + this.command + "===>" + result);
        if (!result) {
            CommonUtils.showToast("血氧-发送开始命令失败");
        }
    }
}
