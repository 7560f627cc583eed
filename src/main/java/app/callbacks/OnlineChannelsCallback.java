/*
 * Answers a visit request once the channel list arrives. The reply's body array is read as a list
 * of maps, and the first entry whose Caller or Callee equals this device's number supplies its
 * Channel. That channel is written into the request map, and the map is sent back over the video
 * SDK with the given message type. VideoCallListener creates this callback with the incoming
 * message as params and the sender as message type. The SDK's success and error outcomes are only
 * logged.
 */
package app.callbacks;

import android.util.Log;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zennora.videosdk.Callable;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.CommonUtils;

public class OnlineChannelsCallback implements Callback<JSONObject> {
    public final MainActivity activity;
    public final String deviceNumber;
    /**
     * The incoming message map; it is changed in place and then sent as the reply.
     */
    public final Map params;
    public final String messageType;

    public OnlineChannelsCallback(MainActivity activity, String deviceNumber, Map params, String messageType) {
        this.activity = activity;
        this.deviceNumber = deviceNumber;
        this.params = params;
        this.messageType = messageType;

    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        Log.e("探视", "获取通道失败==>" + t);
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

        try {
            JSONObject result = response.body();
            Log.e("getOnlineUsers", result.toString());
            if (CommonUtils.isSuccessResponse(result)) {
                JSONArray channels = result.getJSONArray("body");
                Log.e("getChannels", channels.toString());
                Gson gson = new Gson();
                List<Map> list = gson.fromJson(channels.toString(), new com.google.gson.reflect.TypeToken<List<Map>>() {
                }.getType());
                // break keeps only the first match. Example: device "D1" with entries {Caller "X",
                // Callee "D1", Channel "c7"} then {Caller "D1", Channel "c9"} puts value =
                // {channelID: "c7"}.
                for (int i = 0; i < list.size(); i++) {
                    Map map = list.get(i);
                    // Each entry is scanned until a match must carry Caller, Callee and Channel. A
                    // missing key throws NullPointerException, the outer catch logs it, and no
                    // reply is sent.
                    String caller = map.get("Caller").toString();
                    String callee = map.get("Callee").toString();
                    String channel = map.get("Channel").toString();
                    if (deviceNumber.equals(caller) || deviceNumber.equals(callee)) {
                        HashMap value = new HashMap();
                        value.put("channelID", channel);
                        params.put("value", value);
                        break;
                    }
                }
                // Sent even when no channel matched, with params unchanged in that case. Any
                // exception drops the whole reply and is logged.
                BaseApp.videoSdk.sendMessage(messageType, params, new Callable() {
                    @Override
                    public void error(String erno, String msg) {
                        Log.e("探视", "失败==>" + erno + "====" + msg);
                    }

                    @Override
                    public void success(Object... notice) {
                        Log.e("探视", "成功==>" + new Gson().toJson(notice));
                    }
                });
            }
        } catch (Exception e) {
            Log.e("探视", "获取通道失败==>" + e);
        }
    }
}
