package usbserial;

import android.hardware.usb.UsbDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for usb-serial-for-android's CdcAcmDriver (CDC ACM, e.g. STM32 virtual COM port): matches the chip's USB ids, talks over an
 * in-memory {@link SerialLine}.
 */
public class CdcAcmDriver extends SerialDriverBase {

    public CdcAcmDriver(UsbDevice device) {
        super(device);
    }

    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> supported = new HashMap<>();
        supported.put(0x0483, new int[]{0x5740});
        return supported;
    }
}
