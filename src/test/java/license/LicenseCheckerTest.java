/*
 * Robolectric test of licence parsing and checking, using a new RSA key pair as the signer. A
 * licence is Base64 JSON and a Base64 SHA256withRSA signature over those same bytes, joined by a
 * dot. parse verifies it against the Base64 public key and returns a Reporter, and check applies
 * the rules. A licence signed by another key must fail in parse itself. Licences that are
 * disabled, expired, for another package, for another device or for the device "*" must each fail
 * in check with a SecurityException.
 */
package license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;

import app.report.Reporter;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The licence rules: signature by the embedded key, then enabled, expiry, package, device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseCheckerTest {

    @Test
    public void signedLicenceIsCheckedForExpiryPackageAndDevice() throws Exception {
        KeyPair vendor = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // getEncoded gives the X.509 form of the public key, and its Base64 text is the key format
        // that parse takes.
        String key = Base64.getEncoder().encodeToString(vendor.getPublic().getEncoded());
        Context context = RuntimeEnvironment.getApplication();

        // The good licence names the id that getDeviceID returns for "wlan", so only the device
        // field decides the device rule.
        String device = mobile.Mobile.getDeviceID("wlan");
        Reporter ok = LicenseChecker.parse(key, licence(vendor, true, "2099-01-01", "com.alvatro.ctk", device));
        assertEquals("2099-01-01", ok.expire);
        // check returns normally for the good licence, which shows that the test device passes the
        // device rule.
        new LicenseChecker().check(context, ok);

        // Each bad licence differs from the good one in exactly one field, so each exception comes
        // from a single rule. The last one shows that "*" is not accepted as any device.
        for (String bad : new String[]{licence(vendor, false, "2099-01-01", "com.alvatro.ctk", device),
                licence(vendor, true, "2000-01-01", "com.alvatro.ctk", device),
                licence(vendor, true, "2099-01-01", "com.other", device),
                licence(vendor, true, "2099-01-01", "com.alvatro.ctk", "00:11:22:33:44:55"),
                licence(vendor, true, "2099-01-01", "com.alvatro.ctk", "*")}) {
            Reporter reporter = LicenseChecker.parse(key, bad);
            assertThrows(SecurityException.class, () -> new LicenseChecker().check(context, reporter));
        }
        // The signature from the other key does not verify against the vendor's public key, so
        // parse throws before check is ever reached.
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        assertThrows(SecurityException.class,
                () -> LicenseChecker.parse(key, licence(other, true, "2099-01-01", "com.alvatro.ctk", device)));
    }

    /**
     * The JSON is built by joining strings, so the values must not contain quotes. The signature
     * covers the exact UTF-8 bytes. The standard Base64 alphabet has no ".", so the dot splits
     * data from signature without ambiguity.
     */
    static String licence(KeyPair signer, boolean enabled, String expire, String pkg, String device) throws Exception {
        byte[] data = ("{\"enabled\":" + enabled + ",\"expire\":\"" + expire + "\",\"package\":\"" + pkg
                + "\",\"device\":\"" + device + "\"}").getBytes(StandardCharsets.UTF_8);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(signer.getPrivate());
        signature.update(data);
        return Base64.getEncoder().encodeToString(data) + "." + Base64.getEncoder().encodeToString(signature.sign());
    }
}
