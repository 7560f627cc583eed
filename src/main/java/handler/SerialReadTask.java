/*
 * While the service stays connected and has a port, reads from the serial port repeatedly. Each
 * read longer than one byte is copied out of the shared readBuffer and handed to parseFrame. The
 * loop ends when connected clears, when the port becomes null, or on the first IOException.
 */
package handler;

import android.util.Log;

import com.alvatro.ctk.service.ComPhoneService;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads the handset's serial line while the service is connected and hands each frame to parseFrame.
 */
public class SerialReadTask implements Runnable {
    public final ComPhoneService service;

    public SerialReadTask(ComPhoneService service) {
        this.service = service;
    }

    @Override
    public void run() {
        while (service.connected && service.serialPort != null) {
            try {
                int len = service.serialPort.read(service.readBuffer, 200);
                if (len > 1) {
                    // A copy is needed because the next read refills the same readBuffer. Reads of
                    // zero or one byte are dropped.
                    service.parseFrame(Arrays.copyOf(service.readBuffer, len));
                }
            } catch (IOException e) {
                Log.e("CallService", "read: " + e.getMessage());
                return;
            }
        }
    }
}
