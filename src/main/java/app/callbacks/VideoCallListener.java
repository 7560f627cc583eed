/*
 * Turns video SDK callbacks into app state and UI. Call events set static flags on BaseApp
 * (videoOnline, callInProgress, ringTimedOut, lastCallTime, loggedIn), MainActivity then refreshes
 * its status or call card, and the shared SoundPlayer ringtone is started or stopped. Incoming
 * messages either forward a visit request through OnlineChannelsCallback or post a call cancel on
 * EventBus. Incoming calls from a nurse profile are accepted directly; other calls ring and show
 * the SDK's incoming-call screen. Back and volume-down key releases are filtered.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import app.ble.device.TimeUtils;
import app.util.CommonUtils;
import app.util.PrefsHelper;
import app.util.SoundPlayer;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.MainActivity;
import com.alvatro.ctk.activity.RingActivity;
import com.alvatro.ctk.service.MessageEvent;
import com.tapadoo.alerter.Alerter;

import java.util.HashMap;
import java.util.Map;

import net.ApiClient;
import net.zennora.videosdk.CallEndReason;
import net.zennora.videosdk.CallInfo;
import net.zennora.videosdk.Role;
import net.zennora.videosdk.User;
import net.zennora.videosdk.VideoEvent;
import net.zennora.videosdk.VideoSDKListener;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class VideoCallListener implements VideoSDKListener {

    /**
     * Main activity whose call card, status layout and video SDK instance these callbacks drive.
     * In dispatchKeyEvent, the parameter of the same name hides this field.
     */
    public final MainActivity activity;

    public VideoCallListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean dispatchKeyEvent(Activity activity, KeyEvent event) {
        // On key down, MainActivity's interceptKeyDown gets the first chance to consume the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (this.activity.interceptKeyDown(event)) {
                return true;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (this.activity.isBackKey(event)) {
                // 如果是呼叫电话的第3秒之前无效点击无效
                long nowTime = TimeUtils.now();
                // Example: a call placed at 10000 ms with back released at 12500 gives 2500 <
                // 3000, so the release is swallowed. Released at 13500, it finishes the activity.
                if ((nowTime - BaseApp.lastCallTime) < 3000) {
                    return true;
                }
                // This finishes the Activity passed in by the SDK, not the MainActivity field.
                activity.finish();
                return true;
            }
            // 拦截音量减少消失事件
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void stopIncomingRing() {

    }

    @Override
    public Class getHomeClass() {
        return null;
    }

    @Override
    public void onEvent(VideoEvent event, Map<String, Object> map) {
        Gson gson = new Gson();
        Log.e("消息", "onEvent==>" + gson.toJson(event) + "===" + gson.toJson(map));
        // Each call-state case sets BaseApp's callInProgress and/or ringTimedOut before refreshing
        // the call card. Events with no case change nothing beyond the log line.
        switch (event) {
            case online:
                BaseApp.videoOnline = true;
                activity.updateStatusLayout();
                // Coming online also triggers the bed login after the status refresh.
                BaseApp.loginSickBed();
                break;
            case offline:
                BaseApp.videoOnline = false;
                activity.updateStatusLayout();
                break;
            case enterVideo:
                BaseApp.callInProgress = false;
                BaseApp.ringTimedOut = false;
                activity.updateCallCard();
                break;
            case hangup:
            case hanguped:
                BaseApp.callInProgress = false;
                BaseApp.ringTimedOut = false;
                activity.updateCallCard();
                break;
            case calling:
                BaseApp.callInProgress = true;
                BaseApp.ringTimedOut = false;
                // This timestamp is read by dispatchKeyEvent's three-second back-key guard.
                BaseApp.lastCallTime = TimeUtils.now();
                activity.updateCallCard();
                SoundPlayer.getInstance().play();
                break;
            case callTimeout:
                BaseApp.callInProgress = false;
                BaseApp.ringTimedOut = true;
                activity.updateCallCard();
                SoundPlayer.getInstance().stop();
                break;
            // The ring screen is opened only when BaseApp tracks none. NEW_TASK is required
            // because the activity is started from the application context.
            case peerBusy:
                SoundPlayer.getInstance().stop();
                if (BaseApp.ringActivity == null) {
                    Intent ringing = new Intent();
                    ringing.setClass(BaseApp.app, RingActivity.class);
                    ringing.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApp.app.startActivity(ringing);
                }
                break;
            case accepted:
                // Unlike accept, this leaves callInProgress as it was.
                BaseApp.ringTimedOut = false;
                activity.updateCallCard();
                SoundPlayer.getInstance().stop();
                break;
            case accept:
            case reject:
            case rejected:
            case cancel:
            case canceled:
                BaseApp.callInProgress = false;
                BaseApp.ringTimedOut = false;
                activity.updateCallCard();
                SoundPlayer.getInstance().stop();
                break;
            case peerOffline:
                Log.e("呼叫", "对方不在线");
                SoundPlayer.getInstance().stop();
                // The toast is posted to the UI thread through runOnUiThread.
                activity.runOnUiThread(new ShowToastRunnable(activity));
                break;
        }
        CommonUtils.getCurrentDateText();
        CommonUtils.getNowDateTime();
        event.name();
        gson.toJson(map);
    }

    @Override
    public void onMessage(Map<String, Object> map) {
        Gson gson = new Gson();
        Log.e("消息", gson.toJson(map));
        if (map != null) {
            // Both "type" and "from" must be present; a missing one throws out of this method
            // before anything else runs.
            String type = map.get("type").toString();
            String from = map.get("from").toString();
            if (type.equals("request_visit")) {
                // Visit requests need a non-blank devNumber preference. The whole incoming map and
                // its sender go to OnlineChannelsCallback, which adds the matching channel and
                // sends the map back with the sender as the message type.
                String deviceNumber = PrefsHelper.getPref(activity, "devNumber");
                if (!CommonUtils.isBlank(deviceNumber)) {
                    try {
                        // 获取通道信息
                        Map params = new HashMap();
                        ApiClient.getInstance().request("/android/hsz/getChannels", params, new OnlineChannelsCallback(activity, deviceNumber, map, from));

                    } catch (Exception e) {
                        Log.e("探视", "获取通道失败==>" + e);
                    }
                }
            }
            // hang_up clears the ring timeout, refreshes the card and posts CALL_CANCEL.
            // callInProgress is left unchanged.
            if (type.equals("hang_up")) {
                BaseApp.ringTimedOut = false;
                activity.updateCallCard();
                EventBus.getDefault().post(MessageEvent.CALL_CANCEL);
            }
        }
        CommonUtils.getCurrentDateText();
        CommonUtils.getNowDateTime();
        gson.toJson(map);
    }

    @Override
    public void connected(String peer) {

    }

    @Override
    public void connectionError() {
        // Connection errors are only written to the IM log through MainActivity.logImMessage.
        MainActivity.logImMessage(activity, activity.getString(R.string.NetConnectError));
    }

    @Override
    public void requireRelogin(String errorCode, String errorMessage) {
        // Marks the session logged out. The given error code and message are not shown, only a
        // fixed relogin text.
        BaseApp.loggedIn = false;
        MainActivity.logImMessage(activity, activity.getString(R.string.NetReloginError));
    }

    @Override
    public void error(String errorCode, String message) {
        MainActivity.logImMessage(activity, "Error: " + errorCode + ", " + message);
        CommonUtils.getCurrentDateText();
        CommonUtils.getNowDateTime();
    }

    @Override
    public boolean incomingCall(User user, CallInfo callInfo) {
        // Any existing ring screen is finished before the new call is handled, and the call is
        // flagged as in progress.
        BaseApp.extendLicense();
        BaseApp.callInProgress = true;
        BaseApp.ringTimedOut = false;
        if (BaseApp.ringActivity != null) {
            BaseApp.ringActivity.finish();
        }
        activity.videoSdk.getUser().getRole().getName();
        Role.NURSE.getName();
        // Nurse callers are accepted at once, with no ringtone. Other callers start the ringtone
        // and enter the incoming-call screen titled with the app name and
        // "<username><msg_incomingcall>".
        boolean isNurse = user.getProfile().equals(Role.NURSE.getName());
        boolean ok = false;
        Log.e("探视", JSON.toJSONString(callInfo));
        Log.e("探视2", JSON.toJSONString(user) + ",===" + isNurse);
        if (isNurse) {
            ok = activity.videoSdk.acceptCall(activity, callInfo);
        } else {
            SoundPlayer.getInstance().play();
            String msg = user.getUsername() + activity.getString(R.string.msg_incomingcall);
            ok = activity.videoSdk.enterIncomingCall(activity, callInfo, activity.getString(R.string.app_name), msg);
        }
        // How the result is reached: an SDK failure returns true. On success, a nurse call returns
        // true and any other call returns false.
        if (!ok) {
            return true;
        }
        return isNurse;
    }

    @Override
    public void forceLogouted() {
        // The session is marked logged out immediately, before the banner is posted.
        BaseApp.loggedIn = false;
        // Runs on the main thread. No banner is shown if no activity is current.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The banner attaches to whichever activity is current when the runnable runs, not
                // to MainActivity, though its texts come from MainActivity's resources.
                Activity currentActivity = BaseApp.currentActivity;
                if (currentActivity == null) {
                    return;
                }
                // Removes an alert still showing, then shows the 10 s forced-logout banner.
                Alerter.create(currentActivity)
                        .setTitle(activity.getString(R.string.Tip_Forced_Logout))
                        .setText(activity.getString(R.string.OnlineLimiterContent))
                        .setDuration(10000L)
                        .setBackgroundColorInt(ContextCompat.getColor(currentActivity, R.color.alerter_btn_cancel_bg))
                        .show();
            }
        });
    }

    @Override
    public void userStateChange(String username, boolean online) {

    }

    @Override
    public void callEnded(CallEndReason callEndReason) {
    }
}
