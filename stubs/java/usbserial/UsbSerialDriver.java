package usbserial;

import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * Stand-in for usb-serial-for-android's UsbSerialDriver (the library is not on Maven Central):
 * only the members the app calls.
 */
public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
