package usbserial;

import android.hardware.usb.UsbDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for usb-serial-for-android's Cp21xxDriver (Silicon Labs CP210x): matches the chip's USB ids, talks over an
 * in-memory {@link SerialLine}.
 */
public class Cp21xxDriver extends SerialDriverBase {

    public Cp21xxDriver(UsbDevice device) {
        super(device);
    }

    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> supported = new HashMap<>();
        supported.put(0x10c4, new int[]{0xea60, 0xea70});
        return supported;
    }
}
