/*
 * When run, writes the hex string "0003" as bytes through manager.connection to characteristic
 * "D973F2E2" of service "D973F2E0". It logs through LogHelper.logWrite under tag 写入 and toasts on
 * a false result.
 */
package app.ble.device;

import android.bluetooth.BluetoothGatt;

import app.util.CommonUtils;

public class InfusionWriteTask implements Runnable {
    public final BluetoothGatt gatt;
    public final DeviceDataParser manager;

    public InfusionWriteTask(DeviceDataParser manager, BluetoothGatt gatt, String command) {
        this.manager = manager;
        this.gatt = gatt;
    }

    @Override // java.lang.Runnable
    public void run() {
        boolean result = this.manager.connection.writeData(this.gatt, "D973F2E0", "D973F2E2", CommonUtils.hexToBytes("0003"));
        LogHelper.logWrite("==输液写入-失败重试=>", "0003", "===>", result, "写入");
        if (!result) {
            CommonUtils.showToast("输液-发送命令失败");
        }
    }
}
