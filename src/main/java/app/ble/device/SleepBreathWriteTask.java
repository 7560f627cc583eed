/*
 * When run, converts the stored hex command to bytes and writes it through manager.connection. It
 * logs command and result under tag 写入 and toasts on a false result.
 */
package app.ble.device;

import android.bluetooth.BluetoothGatt;

import app.util.CommonUtils;
import app.util2.AppLog;

public class SleepBreathWriteTask implements Runnable {
    public final String command;
    public final BluetoothGatt gatt;
    public final DeviceDataParser manager;

    public SleepBreathWriteTask(DeviceDataParser manager, BluetoothGatt gatt, String command) {
        this.manager = manager;
        this.gatt = gatt;
        this.command = command;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Targets service "0000FFF0", characteristic "0000FFF6"; gatt and command are used exactly
        // as given to the constructor.
        boolean result = this.manager.connection.writeData(this.gatt, "0000FFF0", "0000FFF6", CommonUtils.hexToBytes(this.command));
        AppLog.logTagged("写入", "==睡眠带呼吸写入-失败重试=>" + this.command + "===>" + result);
        if (!result) {
            CommonUtils.showToast("睡眠带呼吸-发送命令失败");
        }
    }
}
