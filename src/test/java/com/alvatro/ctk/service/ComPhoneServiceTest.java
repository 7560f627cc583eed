/*
 * Checks that the handset service the app asks to start at launch opens the USB serial line to the
 * device on the bus with its port settings. It also checks that a write command writes the hex
 * string it carries as raw bytes.
 */
package com.alvatro.ctk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import usbserial.SerialLine;

@RunWith(RobolectricTestRunner.class)
public class ComPhoneServiceTest {

    @Test
    public void appStartsTheHandsetServiceWhichOpensThePortAndWritesTheGivenHex() throws Exception {
        // a CH340 handset on the USB bus, permission granted
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(device, "mVendorId", 0x1a86);
        ReflectionHelpers.setField(device, "mProductId", 0x7523);
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        // Adds the device with permission already granted, so opening it does not wait for a
        // permission prompt.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);

        // the service that the app's start asked for, run as the system runs it
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(i -> ComPhoneService.class.getName().equals(i.getComponent().getClassName())).findFirst().orElse(null);
        assertNotNull("the app does not start the handset service", started);
        // Only create is run here; the assertions right after show that the port is open once
        // onCreate returns.
        ServiceController<ComPhoneService> controller = Robolectric.buildService(ComPhoneService.class, started).create();
        ComPhoneService service = controller.get();
        try {
            SerialLine line = (SerialLine) service.serialPort;
            assertTrue(service.connected && line.opened);
            assertEquals(device, line.driver.getDevice());
            // The values are compared in the order baud, data bits, stop bits, parity: 115200, 8,
            // 1, 0.
            assertArrayEquals(new int[]{115200, 8, 1, 0}, new int[]{line.baudRate, line.dataBits, line.stopBits, line.parity});

            // The same controller gets a new intent. Its cmd selects the write, and its value
            // holds twelve hex digits that become six bytes, one per pair.
            controller.withIntent(new Intent().putExtra("cmd", "write").putExtra("value", "a50110200efb")).startCommand(0, 1);
            assertArrayEquals(new byte[]{(byte) 0xA5, 0x01, 0x10, 0x20, 0x0E, (byte) 0xFB}, line.writtenBytes());
        } finally {
            // Clears the connected flag even when an assertion fails.
            service.connected = false;
        }
    }
}
