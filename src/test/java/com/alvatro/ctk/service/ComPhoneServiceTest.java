package com.alvatro.ctk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import usbserial.SerialLine;

@RunWith(RobolectricTestRunner.class)
public class ComPhoneServiceTest {

    @Test
    public void handsetServiceWritesTheGivenHexAndParsesFramesReadBack() throws Exception {
        // a CH340 handset on the USB bus, permission granted
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(device, "mVendorId", 0x1a86);
        ReflectionHelpers.setField(device, "mProductId", 0x7523);
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        shadowOf(usb).addOrUpdateUsbDevice(device, true);

        ServiceController<ComPhoneService> controller = Robolectric.buildService(ComPhoneService.class).create();
        ComPhoneService service = controller.get();
        try {
            SerialLine line = (SerialLine) service.serialPort;
            assertTrue(service.connected && line.opened);
            assertEquals(device, line.driver.getDevice());
            assertArrayEquals(new int[]{115200, 8, 1, 0}, new int[]{line.baudRate, line.dataBits, line.stopBits, line.parity});

            controller.withIntent(new Intent().putExtra("cmd", "write").putExtra("value", "a50110200efb")).startCommand(0, 1);
            assertArrayEquals(new byte[]{(byte) 0xA5, 0x01, 0x10, 0x20, 0x0E, (byte) 0xFB}, line.writtenBytes());

            line.feed(new byte[]{0x01, 0x09, 0x0E, (byte) 0xFB}); // length byte says 14: not a frame
            line.feed(new byte[]{(byte) 0xA5, 0x01, 0x33, 0x44, 0x0E, (byte) 0xFB});
            List<String> frames = new ArrayList<>();
            for (long end = System.currentTimeMillis() + 5000; frames.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CallService")) {
                    if (item.msg.startsWith("frame ")) frames.add(item.msg);
                }
            }
            assertEquals("[frame a5 A50133440EFB true]", frames.toString());
        } finally {
            service.connected = false;
        }
    }
}
