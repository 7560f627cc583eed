/*
 * Static five-term coefficient arrays with nine-slot input and output tap arrays, shared by every
 * user of the class.
 */
package app.ble.device;

public class FilterCoefficients5 {

    public static double[] inputTap = new double[9];

    public static double[] outputTap = new double[9];
    public static double[] B_COEF = {0.0078d, 0.0d, -0.0156d, 0.0d, 0.0078d};
    public static double[] A_COEF = {1.0d, -3.661d, 5.0987d, -3.2023d, 0.766d};
}
