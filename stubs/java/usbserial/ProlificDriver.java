package usbserial;

import android.hardware.usb.UsbDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for usb-serial-for-android's ProlificDriver (Prolific PL2303): matches the chip's USB ids, talks over an
 * in-memory {@link SerialLine}.
 */
public class ProlificDriver extends SerialDriverBase {

    public ProlificDriver(UsbDevice device) {
        super(device);
    }

    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> supported = new HashMap<>();
        supported.put(0x067b, new int[]{0x2303});
        return supported;
    }
}
