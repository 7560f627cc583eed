/*
 * Adds every byte as an unsigned value, so bytes 0xFF and 0x01 sum to 256.
 */
package app.ble.device;

/**
 * 帧校验和: 各字节之和
 */
public class ChecksumUtils {
    public static int checksum(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xff;
        }
        return sum;
    }
}
