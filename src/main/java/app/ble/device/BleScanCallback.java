package app.ble.device;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

public class BleScanCallback extends ScanCallback {
    public final BluetoothScanner scanner;

    public BleScanCallback(BluetoothScanner scanner) {
        this.scanner = scanner;
    }

    @Override // android.bluetooth.le.ScanCallback
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        // lastFoundTime is stamped first, so it updates even if the task does nothing with the
        // result.
        this.scanner.lastFoundTime = System.currentTimeMillis();
        // Every result starts a new ScanResultTask with the device, RSSI and raw scan-record
        // bytes (null when the result carries no record).
        this.scanner.new ScanResultTask(result.getDevice(), result.getRssi(), result.getScanRecord() == null ? null : result.getScanRecord().getBytes()).execute(new Integer[0]);
    }

    @Override // android.bluetooth.le.ScanCallback
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
    }
}
