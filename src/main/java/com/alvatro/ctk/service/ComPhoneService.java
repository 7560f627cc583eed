/*
 * Connects to a USB-to-serial adapter and writes hex-encoded commands to it. initDevice looks up
 * each attached device's vendor and product IDs in a table of driver classes and keeps the first
 * match. It opens that driver's first port only when USB permission is already held, then starts a
 * SerialReadTask thread over this service. The public fields connected, currentDevice and
 * serialPort carry that state between calls. onStartCommand writes the "value" extra of a "write"
 * command to port 0 of currentDevice, so writing only succeeds after initDevice has connected.
 */
package com.alvatro.ctk.service;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.util.Log;
import android.util.Pair;

import app.util.ToastUtils;

import usbserial.Cp21xxDriver;
import usbserial.CdcAcmDriver;
import usbserial.Ch34xDriver;
import usbserial.FtdiDriver;
import usbserial.ProbeTable;
import usbserial.ProlificDriver;
import usbserial.UsbSerialDriver;
import usbserial.UsbSerialPort;

import handler.SerialReadTask;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComPhoneService extends BaseService {

    /**
     * Set after a successful open and cleared on close; initDevice switches between opening and
     * closing on it, and onStartCommand refuses to write while it is false.
     */
    public boolean connected = false;
    public UsbSerialDriver currentDevice = null;
    public UsbSerialPort serialPort = null;

    public byte[] readBuffer = new byte[1024];
    public ByteBuffer byteBuffer = ByteBuffer.allocateDirect(20);


    @Override
    public void initDevice() {
        Log.d("CallService", "init");
        final UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        ProbeTable customTable = new ProbeTable();
        customTable.addDriver(CdcAcmDriver.class);// STM32虚拟串口驱动，这里添加各种串口芯片驱动程序
        customTable.addDriver(Ch34xDriver.class);// CH34x系列Usb转串口芯片驱动程序
        customTable.addDriver(ProlificDriver.class);// PL2303Usb转串口芯片驱动程序
        customTable.addDriver(FtdiDriver.class);// Ftdi系列Usb转串口芯片驱动程序
        customTable.addDriver(Cp21xxDriver.class);// CP21xx系列Usb转串口芯片驱动程序

        final List<UsbSerialDriver> drivers = new ArrayList<>();
        for (final UsbDevice usbDevice : usbManager.getDeviceList().values()) {
            // 按厂商ID和产品ID查找对应的驱动类
            Pair key = Pair.create(usbDevice.getVendorId(), usbDevice.getProductId());
            // The key is a Pair of vendor ID and product ID; a device absent from the table gets
            // no driver and is skipped.
            Class driverClass = customTable.driverMap.get(key);
            final UsbSerialDriver driver;
            if (driverClass != null) {
                try {
                    // Each driver class must offer a public constructor taking a UsbDevice; any
                    // reflection failure is rethrown unchecked and aborts initDevice.
                    driver = (UsbSerialDriver) driverClass.getConstructor(UsbDevice.class).newInstance(usbDevice);
                } catch (NoSuchMethodException | IllegalArgumentException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            } else {
                driver = null;
            }
            if (driver != null) {
                drivers.add(driver);
            }
        }

        if ((!drivers.isEmpty())) {
            // Only the first matching adapter is used; without permission the method returns
            // quietly, leaving connected unchanged though currentDevice is already set.
            currentDevice = drivers.get(0);
            if (!usbManager.hasPermission(currentDevice.getDevice())) {
                return;
            }
        } else {
            return;
        }

        UsbDeviceConnection connection = usbManager.openDevice(currentDevice.getDevice());
        if (connection == null) {
            //没有权限
            return;
        }
        Log.e("connection->>", "===开启数据接收==");
        UsbSerialPort port = currentDevice.getPorts().get(0);
        serialPort = port;
        try {
            int baudRate = 115200;
            // Calling initDevice while connected closes the port instead, so consecutive calls
            // alternate between open and close.
            if (!connected) {
                // 打开连接
                port.open(connection);
                serialPort.setParameters(baudRate, 8, 1, 0);
                ToastUtils.showToast("USB设备打开成功");
                connected = true;
                // The read task is handed this service and starts only once the port is open and
                // configured.
                new Thread(new SerialReadTask(this)).start();
            } else {
                // 关闭USB
                port.close();
                connection.close(); // 本次新开的连接不再使用
                connected = false;
            }
        } catch (IOException e) {
            //打开失败
            ToastUtils.showToast("USB设备打开失败");
            connection.close(); // 打开失败, 新开的连接不再使用
            e.printStackTrace();
        }
    }

    /**
     * Accepts a frame only if it ends with 0x0E 0xFB and byte 1 plus 5 equals its length, e.g. an
     * 8-byte frame needs byte 1 = 3; byte 1 is signed, so 0x80 or above never matches.
     */
    public final void parseFrame(byte[] buffer) {
        HashMap<byte[], List<byte[]>> hashMap = new HashMap<>();

        //检查数据
        if (buffer[buffer.length - 1] == (byte) 0xFB && buffer[buffer.length - 2] == (byte) 0x0E &&
                buffer[1] + 5 == buffer.length) {
            byte[] firstByte = {buffer[0]};
            // Signum 1 reads the bytes as an unsigned magnitude, and toString(16) drops leading
            // zeros, so a first byte of 0x05 gives "5" rather than "05".
            BigInteger bi = new BigInteger(1, firstByte);
            String firstByteHex = bi.toString(16);

            bi = new BigInteger(1, buffer);
            String hexString = bi.toString(16);

            boolean hasFrameEnd = hexString.toUpperCase().endsWith("0EFB");
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("CallService", "onStartCommand");
        if (intent != null && intent.hasExtra("cmd")) {
            String cmd = intent.getStringExtra("cmd");
            String value = intent.getStringExtra("value");
            if ("write".equals(cmd)) {
                if (connected && currentDevice != null && currentDevice.getPorts().size() > 0) {
                    UsbSerialPort serialPort = currentDevice.getPorts().get(0);
                    // 十六进制字符串转字节数组
                    byte[] bytes = null;
                    // Only a non-empty, even-length string is decoded; otherwise bytes stays null
                    // and the write below throws into the catch, which shows the exception in a
                    // toast.
                    if (value != null && !value.equals("") && value.length() % 2 == 0) {
                        String upper = value.toUpperCase();
                        int length = upper.length() / 2;
                        bytes = new byte[length];
                        char[] hexChars = upper.toCharArray();
                        for (int index = 0; index < length; index++) {
                            int pos = index * 2;
                            // Each pair of characters forms one byte from their positions in the
                            // hex alphabet, e.g. "1A" gives 1 << 4 = 16, OR 10, which is 0x1A.
                            int high = (byte) "0123456789ABCDEF".indexOf(hexChars[pos]) << 4;
                            bytes[index] = (byte) ((byte) "0123456789ABCDEF".indexOf(hexChars[pos + 1]) | high);
                        }
                    }
                    try {
                        int i = serialPort.write(bytes, bytes.length);
                        if (i < 0) {
                            ToastUtils.showToast("写入失败");
                        } else {
                            ToastUtils.showToast("写入成功");
                        }


                    } catch (Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showToast("写入异常->" + e.getMessage());
                    }
                } else {
                    ToastUtils.showToast("设备未连接");
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
