package usbserial;

import android.hardware.usb.UsbDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for usb-serial-for-android's Ch34xDriver (WCH CH340/CH341): matches the chip's USB ids, talks over an
 * in-memory {@link SerialLine}.
 */
public class Ch34xDriver extends SerialDriverBase {

    public Ch34xDriver(UsbDevice device) {
        super(device);
    }

    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> supported = new HashMap<>();
        supported.put(0x1a86, new int[]{0x7523, 0x5523});
        return supported;
    }
}
