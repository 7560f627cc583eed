/*
 * Handles the author-check reply. When the response is a success and its body object holds a
 * status of true or false, in any letter case, it posts the shared MessageEvent.CheckAuthor with
 * that status on the default EventBus. Any other status is dropped, and a failed request or an
 * exception produces no event.
 */
package app.callbacks;

import com.alvatro.ctk.activity.MainActivity;
import com.alvatro.ctk.service.MessageEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.JsonUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AuthorCheckCallback implements Callback<JSONObject> {

    public AuthorCheckCallback(MainActivity activity) {
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {

    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        try {
            JSONObject result = response.body();
            DebugLog.logLong("getAuthorTime", result.toString());
            if (CommonUtils.isSuccessResponse(result)) {
                JSONObject body = result.getJSONObject("body");
                if (body != null) {
                    String status = JsonUtils.getStringOrEmpty(body, "status");
                    // The status is lowercased only for the test and is posted with its original
                    // case, so "TRUE" passes as "TRUE". A missing key gives an empty string, and
                    // nothing is posted.
                    if (status.toLowerCase().equals("true") ||
                            status.toLowerCase().equals("false")) {
                        MessageEvent event = MessageEvent.CheckAuthor;
                        // setData writes onto the shared CheckAuthor constant, so that constant
                        // carries only the latest status.
                        event.setData(status);
                        EventBus.getDefault().post(event);
                    }
                }
            }
        } catch (Exception e) {
            // A null body makes result.toString throw, which ends up here.
            DebugLog.logLong("getAuthorTime", e.getMessage());
        }
    }
}
