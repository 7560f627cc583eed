package usbserial;

import android.hardware.usb.UsbDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for usb-serial-for-android's FtdiDriver (FTDI FT232R/FT231X): matches the chip's USB ids, talks over an
 * in-memory {@link SerialLine}.
 */
public class FtdiDriver extends SerialDriverBase {

    public FtdiDriver(UsbDevice device) {
        super(device);
    }

    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> supported = new HashMap<>();
        supported.put(0x0403, new int[]{0x6001, 0x6015});
        return supported;
    }
}
