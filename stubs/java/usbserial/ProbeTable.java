package usbserial;

import android.util.Pair;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for usb-serial-for-android's ProbeTable: maps (vendor id, product id) to a driver class.
 */
public class ProbeTable {
    /**
     * The library keeps this map private behind findDriver(vendorId, productId); this stub has no
     * findDriver and exposes the map itself.
     */
    public final Map<Pair<Integer, Integer>, Class<? extends UsbSerialDriver>> driverMap = new LinkedHashMap<>();

    public ProbeTable addProduct(int vendorId, int productId, Class<? extends UsbSerialDriver> driverClass) {
        driverMap.put(Pair.create(vendorId, productId), driverClass);
        return this;
    }

    /** Adds every device the driver class lists in its static getSupportedDevices(). */
    @SuppressWarnings("unchecked")
    public ProbeTable addDriver(Class<? extends UsbSerialDriver> driverClass) {
        Map<Integer, int[]> devices;
        try {
            Method method = driverClass.getMethod("getSupportedDevices");
            devices = (Map<Integer, int[]>) method.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        for (Map.Entry<Integer, int[]> entry : devices.entrySet()) {
            for (int productId : entry.getValue()) {
                addProduct(entry.getKey(), productId, driverClass);
            }
        }
        return this;
    }
}
