package app.report;

/**
 * A video licence as LicenseChecker read it: whether it is enabled, its expiry date
 * (yyyy-MM-dd), the package and the device id it was issued for ("*" = any device).
 */
public class Reporter {
    public boolean enabled;
    public String expire;
    public String packageName;
    public String deviceId;
}
