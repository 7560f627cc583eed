/*
 * Static helpers used across the app: fixed-pattern date formatting and parsing, toasts on the
 * app-wide context, a bed label built from saved settings, hex and byte conversions, blank-string
 * and response-code checks, and lock-free updates of an AtomicLong request counter. The class
 * holds no fields, and each date method builds its own SimpleDateFormat in the default locale and
 * time zone. getBedName reads stored settings through PrefsHelper on BaseApp.app, so the
 * application object must exist before it runs.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import app.health.callback.AppContext;
import com.alvatro.ctk.activity.BaseApp;
import toast.StyledToast;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * The ParsePosition overload returns null instead of throwing when the text does not start
     * with a 'yyyy-MM-dd HH:mm:ss' value, and it ignores any text after the match.
     */
    public static Date parseDateTime(String dateTime) {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpledateformat.parse(dateTime, new ParsePosition(0));
    }

    /**
     * The three toast methods use AppContext.context with a long duration, so that context must be
     * set before any of them is called.
     */
    public static void showToast(final String message) {
        Toast.makeText(AppContext.context, message, Toast.LENGTH_LONG).show();
    }

    public static void showErrorToast(final String message) {
        StyledToast.errorWithDuration(AppContext.context, message, Toast.LENGTH_LONG, true).show();
    }

    public static void showInfoToast(final String message) {
        StyledToast.infoWithDuration(AppContext.context, message, Toast.LENGTH_LONG, true).show();
    }

    /**
     * Builds the bed label from the stored devNumber, in a format chosen by which of three known
     * server addresses the stored IP setting contains; the IP falls back to a built-in address
     * when it is unset or blank.
     */
    public static String getBedName() {
        String bedNo = PrefsHelper.getPref(BaseApp.app, "devNumber");
        // An unset or blank bed number yields a fixed prompt label instead of a bed name.
        if (isBlank(bedNo)) return "设置床位";
        String ip = PrefsHelper.getPrefOrDefault(BaseApp.app, "IP", "http://192.168.50.112:81");
        if (ip.contains("172.16.100.153")) {
            String substring = bedNo;
            // Drops a four-character prefix only when something follows it; a number of four
            // characters or fewer is kept whole.
            if (substring.length() > 4)
                substring = substring.substring(4);
            // Only the first marker found, in the order j, &, $, +, is replaced, and the text is
            // lowercased only when a replacement happens: '0101J5' becomes 'J5', then 'j5' with
            // the j replaced.
            if (substring.toLowerCase().contains("j")) {
                substring = substring.toLowerCase().replace("j", "急");
            } else if (substring.toLowerCase().contains("&")) {
                substring = substring.toLowerCase().replace("&", "急");
            } else if (substring.toLowerCase().contains("$")) {
                substring = substring.toLowerCase().replace("$", "急加");
            } else if (substring.toLowerCase().contains("+")) {
                substring = substring.toLowerCase().replace("+", "加");
            }
            return substring + " 床";
        } else if (ip.contains("192.168.3.85")) {
            String substring = bedNo;
            if (substring.length() > 4)
                substring = substring.substring(4);
            if (substring.toLowerCase().contains("j")) {
                substring = substring.toLowerCase().replace("j", "急");
            } else if (substring.toLowerCase().contains("&")) {
                substring = substring.toLowerCase().replace("&", "急");
            } else if (substring.toLowerCase().contains("$")) {
                substring = substring.toLowerCase().replace("$", "急加");
            } else if (substring.toLowerCase().contains("+")) {
                substring = substring.toLowerCase().replace("+", "加");
            }
            return substring + " 床";
        } else if (ip.contains("192.168.5.200")) {
            String s = bedNo;
            String[] strings = s.split("_");
            // Keeps the part after the underscore only when the split gives exactly two parts, so
            // 'W3_12' gives '12' while 'A_B_C' is used whole.
            String subStr = strings.length == 2 ? strings[1] : s;
            return subStr + " 床";
        }
        // Any other server uses the stored BED_NAME, which is an empty string if it was never
        // saved.
        return PrefsHelper.getPref(BaseApp.app, "BED_NAME");
    }

    public static String getCurrentDateText() {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(now);
        return date;
    }

    public static String getNowDateTime() {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(now);
        return date;
    }

    public static String formatDateTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateText = sdf.format(date);
        return dateText;
    }

    public static String getTodayDate() {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(now);
        return date;
    }

    /**
     * Adds whole calendar days, and negative values go back; Calendar rolls over month and year
     * boundaries.
     */
    public static String dateAfterDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, days);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(c.getTime());
    }

    public static String randomId() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public static int hexToInt(String hex) {
        hex = hex.toUpperCase();
        int result = 0;
        int max = hex.length();
        // Walks leftwards from the last character and weights each digit by 16 to the power of its
        // distance from the right end, so '1F' gives 15 + 1*16 = 31; letters 'A' to 'F' minus 55
        // give 10 to 15.
        for (int i = max; i > 0; i--) {
            char c = hex.charAt(i - 1);
            int algorism = 0;
            if (c >= '0' && c <= '9') {
                algorism = c - '0';
            } else {
                algorism = c - 55;
            }
            result += Math.pow(16, max - i) * algorism;
        }
        return result;
    }

    public static String toHexString(int i) {
        String result = Integer.toHexString(i);
        // Pads to an even digit count so the text splits into whole bytes: 15 gives '0F' and 256
        // gives '0100'.
        if (result.length() % 2 != 0) {
            result = "0" + result;
        }
        return result.toUpperCase();
    }

    /**
     * If parsing fails, the calendar keeps the current time and the current week is returned; week
     * numbering follows the default locale.
     */
    public static int getWeekOfYear(String date) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public static int getWeekNumber(String date) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public static boolean permitsRequestBody(String method) {
        // The comparison is case-sensitive, so only upper-case 'GET' and 'HEAD' are refused a
        // body.
        return !method.equals("GET") && !method.equals("HEAD");
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 11dp at
        // density 1.5 is 16.5 + 0.5 = 17.
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

    public static int parseColorSafe(String colorStr) {
        // Only '#' followed by 6 or 8 hex digits is passed on; anything else gives fully
        // transparent white, so Color.parseColor never sees other text.
        if (!Pattern.matches("#[a-f0-9A-F]{8}|#[a-f0-9A-F]{6}", colorStr)) {
            return Color.parseColor("#00ffffff");
        } else {
            return Color.parseColor(colorStr);
        }
    }

    public static boolean isBlankText(String s) {
        // Whitespace-only text counts as blank here and in isBlank, but not in isNullOrEmpty.
        return s == null || s.trim().length() == 0;
    }

    /**
     * Subtracts n from a request count without locks and returns the new value; a count of
     * Long.MAX_VALUE means unbounded and is left unchanged.
     */
    public static long subtractProduced(AtomicLong requested, long n) {
        while (true) {
            long r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = r - n;
            // Going below zero is reported to RxJavaPlugins.onError and clamped to 0: r = 3 and n
            // = 5 report -2 and store 0.
            if (u < 0) {
                io.reactivex.plugins.RxJavaPlugins.onError( new IllegalStateException("More produced than requested: " + u));
                u = 0;
            }
            if (requested.compareAndSet(r, u)) {
                return u;
            }
        }
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Rethrows only VirtualMachineError, ThreadDeath and LinkageError; any other throwable returns
     * normally for the caller to handle.
     */
    public static void rethrowFatal(Throwable throwable) {
        if (throwable instanceof VirtualMachineError) {
            throw (VirtualMachineError) throwable;
        } else if (throwable instanceof ThreadDeath) {
            throw (ThreadDeath) throwable;
        } else if (throwable instanceof LinkageError) {
            throw (LinkageError) throwable;
        }
    }

    /**
     * Adds n without locks and returns the value before the addition; the loop retries whenever
     * compareAndSet loses a race with another thread.
     */
    public static long addCapped(AtomicLong requested, long n) {
        while (true) {
            long r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = r + n;
            // A sum past Long.MAX_VALUE wraps negative and is capped at Long.MAX_VALUE, which then
            // stays fixed.
            if (u < 0) {
                u = Long.MAX_VALUE;
            }
            if (requested.compareAndSet(r, u)) {
                return r;
            }
        }
    }

    public static final int floorMod(final int x, final int y) {
        // Java's % keeps the sign of x, so for a positive y a negative remainder is shifted up by
        // y: -7 mod 3 is -1 + 3 = 2.
        if (x < 0) {
            int mod = x % y;
            return mod < 0 ? mod + y : mod;
        } else {
            return x % y;
        }
    }

    public static final long floorModLong(long x, long y) {
        if (x < 0) {
            long mod = x % y;
            return mod < 0 ? mod + y : mod;
        } else {
            return x % y;
        }
    }

    // Last element reached when stepping from start towards end by step.
    public static final int lastInProgression(int start, int end, int step) {
        // Moves end back onto start's grid: start 1, end 9 and step 3 give floorMod(0 - 1, 3) = 2,
        // so the result is 7; when start is not before end, end is returned as is.
        if (step > 0) {
            end = start < end ? end - floorMod(floorMod(end, step) - floorMod(start, step), step) : (int) end;
        } else if (step < 0) {
            end = start > end ? end + floorMod(floorMod(start, -step) - floorMod(end, -step), -step) : (int) end;
        } else {
            throw (new IllegalArgumentException("Step is zero."));
        }
        return end;
    }

    /**
     * True only for a non-null body whose code reads as the string '0'; a missing code gives
     * false.
     */
    public static boolean isSuccessResponse(JSONObject body) throws JSONException {
        return body != null && body.has("code") && body.getString("code").equals("0");
    }

    /**
     * The same check without the null test, so the body must not be null.
     */
    public static boolean isSuccessResponseStrict(JSONObject body) throws JSONException {
        return body.has("code") && body.getString("code").equals("0");
    }

    public static final byte[] hexToBytes(String hex)
    {
        // Each byte needs two hex digits, so odd lengths are rejected; a non-hex pair makes
        // Integer.parseInt throw NumberFormatException.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException();
        }
        char[] chars = hex.toCharArray();
        byte[] bytes = new byte[hex.length() / 2];
        int j = hex.length(); int i;
        for (i = 0;i < j;i += 2)
            bytes[(i / 2)] = new Integer(0xFF & Integer.parseInt("" + chars[i] + chars[(i + 1)], 16)).byteValue();
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns the signed byte into 0-255 so that -1 prints as 'FF'; single
            // digits get a leading zero, so 10 gives '0A'.
            int digital = bytes[i] & 0xff;
            String hexString = Integer.toHexString(digital);
            if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }
            md5str.append(hexString.toUpperCase());
        }
        return md5str.toString();
    }

    // Sum of all hex byte pairs, truncated to one byte.
    public static String hexChecksum(String hex) {
        if (hex.length() % 2 != 0) throw new IllegalArgumentException();
        int sum = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            // For example, '0102FF' sums 1 + 2 + 255 = 258, and 258 & 0xff = 2 gives '02'.
            sum += Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return toHexString(sum & 0xff);
    }
}
