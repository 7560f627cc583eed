package usbserial;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * Stand-in for usb-serial-for-android's UsbSerialPort: only the members the app calls.
 * The one implementation is {@link SerialLine}, an in-memory line.
 */
public interface UsbSerialPort {
    void open(UsbDeviceConnection connection) throws IOException;

    void close() throws IOException;

    /** parity: 0 none. */
    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    /** Returns the number of bytes written. */
    int write(byte[] src, int timeoutMillis) throws IOException;

    /** Returns the number of bytes read, 0 when nothing arrived within the timeout. */
    int read(byte[] dest, int timeoutMillis) throws IOException;
}
