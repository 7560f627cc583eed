/*
 * Static taps and coefficients shared by every user of the class, plus a helper that places an
 * unsigned byte at a base-256 position.
 */
package app.ble.device;

public class FilterCoefficients3 {

    public static double[] inputTap = new double[3];

    public static double[] outputTap = new double[3];
    public static double[] B_COEF = {0.0087d, 0.0d, -0.0087d};
    public static double[] A_COEF = {1.0d, -1.9825d, 0.9826d};

    /**
     * Example: byte 0xFF with times 1 gives 255 × 256 = 65280. A result above int range, such as
     * times 4, narrows to Integer.MAX_VALUE.
     */
    public static int unsignedShifted(byte data, int times) {
        return (int) ((data & 255) * Math.pow(256.0d, times));
    }
}
