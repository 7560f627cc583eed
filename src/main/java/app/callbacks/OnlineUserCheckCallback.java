/*
 * Checks whether this bed's user name is in the server's online-user list. When the list lacks the
 * name, BaseApp.loginSickBed is called to sign in again. Every successful reply is appended to a
 * daily error-<date>.txt file with the raw list, the name and an offline flag. Failed requests and
 * any exception are ignored without a trace.
 */
package app.callbacks;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.MainActivity;

import java.util.List;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.CommonUtils;
import app.util.SystemHelper;

public class OnlineUserCheckCallback implements Callback<JSONObject> {
    public final String userName;

    public OnlineUserCheckCallback(MainActivity activity, String userName) {

        this.userName = userName;
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {

    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        try {
            JSONObject result = response.body();
            if (CommonUtils.isSuccessResponse(result)) {
                JSONArray onlineUsers = result.getJSONArray("body");
                if (onlineUsers != null) {
                    Gson gson = new Gson();
                    List<String> list = gson.fromJson(onlineUsers.toString(), new com.google.gson.reflect.TypeToken<List<String>>() {
                    }.getType());
                    boolean isOffline = false;
                    // Example: list ["a","b"] with userName "c" triggers the re-login and logs
                    // "...==>c==>true". A list that contains "c" logs false and does nothing else.
                    if (list != null && !list.contains(userName)) {
                        BaseApp.loginSickBed();
                        isOffline = true;
                    }
                    // Written for every successful reply, matched or not, with \r\n line endings.
                    SystemHelper.writeLogFile("error-" + CommonUtils.getCurrentDateText() + ".txt", CommonUtils.getNowDateTime() + "=>" + onlineUsers.toString() + "==>" + userName + "==>" + isOffline + "\r\n");
                }
            }
        } catch (Exception ignore) {
        }
    }
}
