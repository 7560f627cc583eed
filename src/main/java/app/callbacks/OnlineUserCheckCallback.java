package app.callbacks;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.MainActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import j6.b_2;
import j6.d_2;
import j6.y_2;

import app.util.CommonUtils;
import app.util.SystemHelper;

/**
 * Logs the device in again when the server's online list lacks this user.
 */
public class OnlineUserCheckCallback implements d_2<JSONObject> {
    public final String userName;

    public OnlineUserCheckCallback(MainActivity activity, String userName) {

        this.userName = userName;
    }

    @Override
    public void a(b_2<JSONObject> call, Throwable t) {

    }

    @Override
    public void b(b_2<JSONObject> call, y_2<JSONObject> response) {
        try {
            JSONObject result = response.b;
            if (CommonUtils.isSuccessResponse(result)) {
                JSONArray onlineUsers = result.getJSONArray("body");
                if (onlineUsers != null) {
                    o1.j_2 gson = new o1.j_2();
                    List<String> list = (List<String>) gson.c(onlineUsers.toString(), new t1.a_2<List<String>>() {
                    }.b);
                    boolean isOffline = false;
                    // A null list triggers no new login; only a non-null list without the name
                    // does.
                    if (list != null && !list.contains(userName)) {
                        BaseApp.loginSickBed();
                        isOffline = true;
                    }
                    // Each check is written to the log file with the online list, the user name
                    // and the result.
                    SystemHelper.writeLogFile("error-" + androidx.appcompat.widget.g_2.y() + ".txt", androidx.appcompat.widget.g_2.x() + "=>" + onlineUsers.toString() + "==>" + userName + "==>" + isOffline + "\r\n");
                }
            }
        } catch (Exception ignore) {
        }
    }
}
