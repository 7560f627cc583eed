/*
 * When run, converts the stored hex command to bytes and writes it through manager.connection. It
 * logs command and result under tag 写入 and toasts on a false result.
 */
package app.ble.device;

import android.bluetooth.BluetoothGatt;

import app.util.CommonUtils;
import app.util2.AppLog;

public class WeightSecondWriteTask implements Runnable {
    public final String command;
    public final BluetoothGatt gatt;
    public final DeviceDataParser manager;

    public WeightSecondWriteTask(DeviceDataParser manager, BluetoothGatt gatt, String command) {
        this.manager = manager;
        this.gatt = gatt;
        this.command = command;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Same "0000FFB0"/"0000FFB1" target as WeightWriteTask; the two differ only in their log
        // and toast text.
        boolean result = this.manager.connection.writeData(this.gatt, "0000FFB0", "0000FFB1", CommonUtils.hexToBytes(this.command));
        AppLog.logTagged("写入", "==体重写入二-失败重试=>" + this.command + "===>" + result);
        if (!result) {
            CommonUtils.showToast("体重-发送开始命令二失败");
        }
    }
}
