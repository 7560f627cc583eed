package usbserial;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the common part of usb-serial-for-android's drivers: one device, one in-memory port.
 */
public abstract class SerialDriverBase implements UsbSerialDriver {
    public final UsbDevice device;
    public final SerialLine port;

    public SerialDriverBase(UsbDevice device) {
        this.device = device;
        this.port = new SerialLine(this);
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.<UsbSerialPort>singletonList(port);
    }
}
