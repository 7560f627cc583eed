package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import app.util.CommonUtils;
import app.util.PrefsHelper;
import app.util.SoundPlayer;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.MainActivity;
import com.alvatro.ctk.activity.RingActivity;
import com.alvatro.ctk.service.MessageEvent;
import com.tapadoo.alerter.Alert;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.ApiClient;
import net.zennora.videosdk.CallEndReason;
import net.zennora.videosdk.CallInfo;
import net.zennora.videosdk.Role;
import net.zennora.videosdk.User;
import net.zennora.videosdk.VideoEvent;
import net.zennora.videosdk.VideoSDKListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Reacts to video SDK callbacks by updating shared BaseApp call flags and the MainActivity screen.
 */
public class VideoCallListener implements VideoSDKListener {

    public final MainActivity activity;

    public VideoCallListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Inside this method, a bare `activity` means the parameter, so the back key finishes the
     * activity passed in by the SDK, not the MainActivity field.
     */
    @Override
    public boolean dispatchKeyEvent(Activity activity, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (this.activity.interceptKeyDown(event)) {
                return true;
            }
        }
        // Back and volume-down are consumed only on key-up; returning false leaves every other key
        // to default handling.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (this.activity.isBackKey(event)) {
                // 如果是呼叫电话的第3秒之前无效点击无效
                long nowTime = TimeUtils.now();
                // lastCallTime is set by the calling event in onEvent.
                if ((nowTime - BaseApp.lastCallTime) < 3000) {
                    return true;
                }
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

    /**
     * Each call event sets callInProgress and ringTimedOut, then refreshes the call state on
     * screen.
     */
    @Override
    public void onEvent(VideoEvent event, Map<String, Object> map) {
        o1.j_2 gson = new o1.j_2();
        Log.e("消息", "onEvent==>" + gson.g(event) + "===" + gson.g(map));
        switch (event) {
            case online:
                BaseApp.isDebugMode = true;
                activity.updateOnlineState();
                BaseApp.loginSickBed();
                break;
            case offline:
                BaseApp.isDebugMode = false;
                activity.updateOnlineState();
                break;
            case enterVideo:
                BaseApp.callInProgress = false;
                BaseApp.ringTimedOut = false;
                activity.updateCallState();
                break;
            case hangup:
            case hanguped:
                BaseApp.callInProgress = false;
                BaseApp.ringTimedOut = false;
                activity.updateCallState();
                break;
            case calling:
                // Starts the window in which dispatchKeyEvent ignores the back key.
                BaseApp.callInProgress = true;
                BaseApp.ringTimedOut = false;
                BaseApp.lastCallTime = TimeUtils.now();
                activity.updateCallState();
                SoundPlayer.getInstance().play();
                break;
            case callTimeout:
                BaseApp.callInProgress = false;
                // This is the only place that sets ringTimedOut to true.
                BaseApp.ringTimedOut = true;
                activity.updateCallState();
                SoundPlayer.getInstance().stop();
                break;
            case peerBusy:
                SoundPlayer.getInstance().stop();
                // A RingActivity opens only when BaseApp tracks none. FLAG_ACTIVITY_NEW_TASK is
                // required because it starts from the application context, not an Activity.
                if (BaseApp.ringActivity == null) {
                    Intent ringing = new Intent();
                    ringing.setClass(BaseApp.app, RingActivity.class);
                    ringing.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApp.app.startActivity(ringing);
                }
                break;
            case accepted:
                // Unlike accept, reject and cancel, this leaves callInProgress as it is.
                BaseApp.ringTimedOut = false;
                activity.updateCallState();
                SoundPlayer.getInstance().stop();
                break;
            case accept:
            case reject:
            case rejected:
            case cancel:
                BaseApp.callInProgress = false;
                BaseApp.ringTimedOut = false;
                activity.updateCallState();
                SoundPlayer.getInstance().stop();
                break;
            case peerOffline:
                Log.e("呼叫", "对方不在线");
                SoundPlayer.getInstance().stop();
                // The message is shown through runOnUiThread.
                activity.runOnUiThread(new ShowToastRunnable(activity));
                break;
        }
        androidx.appcompat.widget.g_2.y();
        androidx.appcompat.widget.g_2.x();
        event.name();
        gson.g(map);
    }

    /**
     * A null map does nothing. For request_visit, the sender value ("from") becomes the message
     * type that OnlineChannelsCallback sends back.
     */
    @Override
    public void onMessage(Map<String, Object> map) {
        o1.j_2 gson = new o1.j_2();
        Log.e("消息", gson.g(map));
        if (map != null) {
            String type = map.get("type").toString();
            String from = map.get("from").toString();
            if (type.equals("request_visit")) {
                String deviceNumber = PrefsHelper.getString(activity, "devNumber");
                // Without a stored device number, request_visit is dropped.
                if (!CommonUtils.isBlank(deviceNumber)) {
                    try {
                        // 获取通道信息
                        Map p = new HashMap();
                        ApiClient.getInstance().request("/android/hsz/getChannels", p, new OnlineChannelsCallback(activity, deviceNumber, map, from));

                    } catch (Exception e) {
                    }
                }
            }
            if (type.equals("hang_up")) {
                BaseApp.ringTimedOut = false;
                activity.updateCallState();
                // Clears the timeout flag and tells EventBus subscribers the call was cancelled.
                EventBus.getDefault().post(MessageEvent.CALL_CANCEL);
            }
        }
        androidx.appcompat.widget.g_2.y();
        androidx.appcompat.widget.g_2.x();
        gson.g(map);
    }

    @Override
    public void connected(String s) {

    }

    @Override
    public void connectionError() {
        MainActivity.showMessage(activity, activity.getString(R.string.NetConnectError));
    }

    @Override
    public void requireRelogin(String s, String s1) {
        // Marks the app logged out before telling the user to log in again.
        BaseApp.loggedIn = false;
        MainActivity.showMessage(activity, activity.getString(R.string.NetReloginError));
    }

    @Override
    public void error(String s, String s1) {
        MainActivity.showMessage(activity, "Error: " + s + ", " + s1);
        androidx.appcompat.widget.g_2.y();
        androidx.appcompat.widget.g_2.x();
    }

    /**
     * Any tracked RingActivity is finished first. A caller whose profile equals the NURSE role
     * name is accepted at once; any other caller rings and gets the incoming-call screen.
     */
    @Override
    public boolean incomingCall(User user, CallInfo callInfo) {
        BaseApp.extendLicense();
        BaseApp.callInProgress = true;
        BaseApp.ringTimedOut = false;
        if (BaseApp.ringActivity != null) {
            BaseApp.ringActivity.finish();
        }
        activity.videoSdk.getUser().getRole().getName();
        Role.NURSE.getName();
        boolean isNurse = user.getProfile().equals(Role.NURSE.getName());
        boolean os = false;
        Log.e("探视", q0.a_2.e(callInfo));
        Log.e("探视2", q0.a_2.e(user) + ",===" + isNurse);
        if (isNurse) {
            os = activity.videoSdk.acceptCall(activity, callInfo);
        } else {
            SoundPlayer.getInstance().play();
            String msg = user.getUsername() + activity.getString(R.string.msg_incomingcall);
            os = activity.videoSdk.enterIncomingCall(activity, callInfo, activity.getString(R.string.app_name), msg);
        }
        // Returns true whenever the SDK call fails. Otherwise it returns true only for a nurse
        // caller.
        if (!os) {
            return true;
        }
        return isNurse;
    }

    @Override
    public void forceLogouted() {
        BaseApp.loggedIn = false;
        // Runs on the main thread. It throws if no activity is current.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = BaseApp.currentActivity;
                if (currentActivity == null) {
                    throw new IllegalArgumentException("Activity cannot be null!");
                }
                w3.d_2 alerter = new w3.d_2();
                // Fades out an alert background that is still attached to a window before the new
                // alert is built. Errors here are only logged, and the new alert still shows.
                try {
                    View flAlertBackground = currentActivity.getWindow().getDecorView().findViewById(com.tapadoo.alerter.R.id.flAlertBackground);
                    if (flAlertBackground != null && flAlertBackground.getWindowToken() != null) {
                        flAlertBackground.animate()
                                .alpha(0.0F)
                                .withEndAction(new w3.b_2(flAlertBackground))
                                .start();

                        Log.d(w3.d_2.class.getClass().getSimpleName(), currentActivity.getString(com.tapadoo.alerter.R.string.msg_alert_cleared));
                    } else {
                        Log.d(w3.d_2.class.getClass().getSimpleName(), currentActivity.getString(com.tapadoo.alerter.R.string.msg_no_alert_showing));
                    }
                } catch (Exception e) {
                    Log.e(w3.d_2.class.getClass().getSimpleName(), Log.getStackTraceString(e));
                }

                w3.d_2.b = new WeakReference<Activity>(currentActivity);
                alerter.a = new Alert(currentActivity);
                String Title = activity.getString(R.string.Tip_Forced_Logout);
                if (alerter.a != null) {
                    alerter.a.setTitle(Title);
                }
                String Content = activity.getString(R.string.OnlineLimiterContent);
                if (alerter.a != null) {
                    alerter.a.setText(Content);
                }
                if (alerter.a != null) {
                    // Shows for 10000 ms, which is 10 seconds.
                    alerter.a.setDuration(10000L);
                }
                if (alerter.a != null && w3.d_2.b != null) {
                    alerter.a.setAlertBackgroundColor(r.a_2.b(w3.d_2.b.get(), R.color.alerter_btn_cancel_bg));
                }
                if (w3.d_2.b != null) {
                    w3.d_2.b.get().runOnUiThread(new w3.c_2(alerter));
                }
            }
        });
    }

    @Override
    public void userStateChange(String s, boolean b) {

    }

    @Override
    public void callEnded(CallEndReason callEndReason) {
    }
}
