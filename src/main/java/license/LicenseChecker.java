package license;

import android.content.Context;

import app.report.Reporter;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import mobile.Mobile;

import org.json.JSONObject;

/**
 * Reads and checks the video licence the p2p server pushes (onReqLic).
 * A licence is "base64(json).base64(signature)": json = {"enabled","expire" (yyyy-MM-dd),
 * "package","device"}, signed SHA256withRSA with the vendor key whose public half the SDK embeds.
 */
public class LicenseChecker {

    /**
     * Verifies the signature with the given X.509 public key (base64, line breaks allowed) and
     * returns the licence fields; throws when the licence is malformed or the signature is wrong.
     */
    public static Reporter parse(String publicKeyB64, String licence) throws Exception {
        if (licence == null || licence.indexOf('.') < 0) {
            throw new SecurityException("licence malformed");
        }
        Base64.Decoder decoder = Base64.getMimeDecoder();
        byte[] data = decoder.decode(licence.substring(0, licence.indexOf('.')));
        byte[] signed = decoder.decode(licence.substring(licence.indexOf('.') + 1));
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoder.decode(publicKeyB64)));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(key);
        signature.update(data);
        if (!signature.verify(signed)) {
            throw new SecurityException("licence signature invalid");
        }
        JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
        Reporter reporter = new Reporter();
        reporter.enabled = json.optBoolean("enabled", false);
        reporter.expire = json.optString("expire", "");
        reporter.packageName = json.optString("package", "");
        reporter.deviceId = json.optString("device", "");
        return reporter;
    }

    /**
     * Throws when the licence is disabled, expired, for another package or for another device.
     */
    public void check(Context context, Reporter reporter) {
        if (!reporter.enabled) {
            throw new SecurityException("licence disabled");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (reporter.expire.compareTo(today) < 0) {
            throw new SecurityException("licence expired: " + reporter.expire);
        }
        if (!reporter.packageName.equals(context.getPackageName())) {
            throw new SecurityException("licence for another package: " + reporter.packageName);
        }
        if (!reporter.deviceId.equalsIgnoreCase(Mobile.getDeviceID("wlan"))) {
            throw new SecurityException("licence for another device: " + reporter.deviceId);
        }
    }
}
