package usbserial;

import android.hardware.usb.UsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for a usb-serial port: an in-memory serial line. It records the line settings and every
 * byte written, and hands frames given to {@link #feed(byte[])} to read(), as the handset would send them.
 */
public class SerialLine implements UsbSerialPort {
    public final UsbSerialDriver driver;
    public UsbDeviceConnection connection;
    public boolean opened;
    public int baudRate, dataBits, stopBits, parity;
    public final ByteArrayOutputStream written = new ByteArrayOutputStream();
    public final LinkedBlockingQueue<byte[]> incoming = new LinkedBlockingQueue<>();

    public SerialLine(UsbSerialDriver driver) {
        this.driver = driver;
    }

    /** The handset side: queues one frame for read(). */
    public void feed(byte[] frame) {
        incoming.add(frame.clone());
    }

    /** The handset side: every byte written so far. */
    public synchronized byte[] writtenBytes() {
        return written.toByteArray();
    }

    @Override
    public void open(UsbDeviceConnection connection) throws IOException {
        if (opened) {
            throw new IOException("Already open");
        }
        this.connection = connection;
        opened = true;
    }

    @Override
    public void close() throws IOException {
        if (!opened) {
            throw new IOException("Already closed");
        }
        opened = false;
    }

    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        checkOpen();
        // Only the baud rate is checked; the library's drivers also reject unsupported data bits,
        // stop bits or parity with IllegalArgumentException.
        if (baudRate <= 0) {
            throw new IllegalArgumentException("Invalid baud rate: " + baudRate);
        }
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
    }

    @Override
    public synchronized int write(byte[] src, int timeoutMillis) throws IOException {
        checkOpen();
        written.write(src, 0, src.length);
        return src.length;
    }

    @Override
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        checkOpen();
        byte[] frame;
        try {
            // A timeout of 0 returns 0 at once when nothing is queued; the library takes 0 as no
            // time limit.
            frame = incoming.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (frame == null) {
            return 0;
        }
        int n = Math.min(frame.length, dest.length);
        System.arraycopy(frame, 0, dest, 0, n);
        return n;
    }

    private void checkOpen() throws IOException {
        if (!opened) {
            throw new IOException("Port not open");
        }
    }
}
