/*
 * Keeps the device clock in line with the server. The reply body is read as epoch milliseconds,
 * and the system time is set to it when local and server time differ at minute resolution. The
 * activity's serverTimeRequested flag is cleared both on failure and on any reply.
 */
package app.callbacks;

import com.alvatro.ctk.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.JsonUtils;
import app.util.SystemHelper;

import org.json.JSONObject;

public class ServerTimeCallback implements Callback<JSONObject> {
    public final MainActivity activity;

    public ServerTimeCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        activity.serverTimeRequested = false;
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // Cleared before parsing, so a bad or null body still resets the flag.
        activity.serverTimeRequested = false;
        try {
            JSONObject result = response.body();
            DebugLog.logLong("getServerTime", result.toString());
            if (CommonUtils.isSuccessResponse(result)) {
                String timestamp = JsonUtils.getStringOrEmpty(result, "body");
                if (timestamp != null && timestamp.length() > 0) {
                    Date localTime = new Date();
                    // A non-numeric body throws NumberFormatException; it is logged below and the
                    // clock is left unchanged.
                    long server = Long.parseLong(timestamp);
                    String localTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(localTime);
                    Date serverTime = new Date(server);
                    String serverTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(serverTime);
                    // Only minutes are compared. Local 10:05:59 against server 10:05:01 gives
                    // equal strings and no change. Local 10:05:59 against server 10:06:01 differs,
                    // so the clock is synced.
                    if (!localTimeString.equals(serverTimeString)) {
                        Date date = new Date(server);
                        SystemHelper.syncSystemTime(date);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logLong("getServerTime", e.getMessage());
        }
    }
}
