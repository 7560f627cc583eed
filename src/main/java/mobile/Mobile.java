package mobile;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device id = the MAC address of the first network interface whose name starts with the given
 * prefix (e.g. "wlan" for wlan0), as "aa:bb:cc:dd:ee:ff"; "" when there is none.
 */
public class Mobile {
    public static String getDeviceID(String iface) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (ni.getName().startsWith(iface) && mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) sb.append(':');
                        sb.append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            // no interface list: no id
        }
        return "";
    }
}
