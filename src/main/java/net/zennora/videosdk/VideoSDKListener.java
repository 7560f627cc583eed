package net.zennora.videosdk;

import android.app.Activity;
import android.view.KeyEvent;

import java.util.Map;

/**
 * Callback contract through which the SDK reports to the host app: home screen class, messages,
 * incoming calls, ringing stop, key events, events with payloads, connection, call end, presence,
 * forced logout, errors and relogin requests. KEY_PEER, KEY_BUSY and KEY_CHANNELID are public key
 * strings.
 */
public interface VideoSDKListener {
    public static String KEY_PEER = "peer";
    public static String KEY_BUSY = "busy";
    public static String KEY_CHANNELID = "channelID";

    Class getHomeClass();

    void onMessage(Map<String, Object> data);
    /**
     * 收到远程呼入。
     *
     * @param sender
     * @param callInfo
     */
    boolean incomingCall(User sender, CallInfo callInfo);

    void stopIncomingRing();

    boolean dispatchKeyEvent(Activity activity, KeyEvent keyEvent);

    void onEvent(VideoEvent event, Map<String, Object> payload);

    /**
     * 电话接听，连接建立
     * @param peer
     */
    void connected(String peer);
    void callEnded(CallEndReason reason);

    void userStateChange(String username, boolean online);

    void forceLogouted() ;
    /**
     * 报错回调。
     *
     * @param errorCode
     * @param message
     */
    void error(String errorCode, String message);

    void requireRelogin(String errorCode, String errorMessage);

    void connectionError();//网络连接错误

}
