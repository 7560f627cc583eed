/*
 * Acts as the process-wide entry point over a CallManager, which holds the call status, peer and
 * channel ids, call info, a pending task, listeners and the signaling engine, and over the shared
 * CallConfig settings. init builds that manager, a VideoClient, the ICE list and a gateway
 * WebSocket. It must run first, since most methods use manager without a null check. Call methods
 * first ask manager.transitStatus for a status change and, when it is refused, mostly report
 * CallStatusError to the listener and return. Outgoing calls store a pending task and open a
 * ringing screen, and doCallRingPendingAction runs that task later.
 */
package net.zennora.videosdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Environment;

import app.videocall.VideoClient;
import app.videocall.CallStateListener;
import app.videocall.CallManager;
import app.videocall.CallManagerRef;
import app.videocall.CallRejectHandler;
import app.videocall.LoginCallbackWrapper;
import app.videocall.CallListener;

import app.localstream.SignalingClient;
import app.localstream.CallbackAdapter;
import app.localstream.CallCancelReason;
import app.localstream.CallConfig;
import app.localstream.LoggerHolder;
import app.localstream.LocalStreamUtils;
import app.localstream.RtcManager;
import app.localstream.RoomTask;
import app.localstream.SignalingWebSocket;

import chatroom.ChatRoomDispatchTask;

import app.callbacks.TaskRunnable;

import retrofiturlmanager.InvalidUrlException;

import app.state.AppState;

import logging.AppLogger;

import permission.PermissionUtils;

import signaling.SignalingApi;

import app.util2.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.Mobile;

import net.zennora.base.core.bean.MyIceServer;
import net.zennora.voicesdk.Permissions;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoSDK {

    public CallManager manager;
    public static int KEY_PERMISSION_RET_CODE = 512;

    private Logger logger = LoggerFactory.getLogger(VideoSDK.class);

    public static String KEY_TITLE = "title";
    public static String KEY_SUBTITLE = "subtitle";
    private static VideoSDK instance;
    /**
     * Host listener as last passed to setListener; init sets only manager.listener, so after init
     * alone getListener still returns null or an older value.
     */
    public VideoSDKListener listener;

    /**
     * Lazily creates the single instance with double-checked locking on the class; AppLogger.init
     * runs only together with that first creation, and later calls just return the stored
     * instance.
     */
    public static VideoSDK get() {
        if (instance == null) {
            synchronized (VideoSDK.class) {
                if (instance == null) {
                    AppLogger.init();
                    instance = new VideoSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the manager's listener, not the listener field, so it reflects whichever listener init
     * or setListener last gave the manager; returns null when that is unset.
     */
    public Class getHomeClass() {
        VideoSDKListener listener = manager.listener;
        if (listener == null)
            return null;
        return listener.getHomeClass();
    }

    public boolean isVideoEnable() {
        // Both this getter and the setter below go through manager.settings, so they throw if init
        // has not run yet.
        return manager.settings.videoEnabled;
    }

    public void setVideoEnable(boolean enableState) {
        manager.settings.videoEnabled = enableState;
    }

    /**
     * Stores the call-end callback on the manager; endCall clears it again, so it has to be set
     * anew for each call. Before init it only logs an error.
     */
    public void setVideoListener(CallStateListener listener) {
        if (manager == null) {
            logger.error("null manager for setVideoListener");
            return;
        }
        manager.callEndListener = listener;
    }

    public void startRecord() {
        manager.startRecord(true);
    }


    public void stopRecord() {
        // The stop message is sent only when RtcManager currently holds a signaling sender, which
        // is cast to the signaling package's client; the local AppState recording is stopped
        // either way.
        SignalingApi sender = RtcManager.getInstance().signaling;
        if (sender != null) {
            signaling.SignalingClient peerSender = (signaling.SignalingClient) sender;
            HashMap<String, Object> value = new HashMap<>();
            HashMap<String, Object> message = new HashMap<>();
            message.put("type", "__stopReord");
            message.put("value", value);
            peerSender.send(JsonUtils.toJson(message));
        }
        AppState.instance.stopRecord();
    }

    /**
     * 播放本地录制的PCM音频文件
     */
    public void fileRecorderProcess() {
        // Plays the fixed PCM file synchronously on the calling thread at 48000 Hz, 16-bit, mono;
        // the minimum buffer size the platform reports for that format sizes both the AudioTrack
        // and each read.
        String storage = String.valueOf(Environment.getExternalStorageDirectory());
        String separator = File.separator;
        String cacheDir = storage + separator + "videoServiceCache";
        String path = cacheDir + separator + "recorded_audio_16bits_48000Hz_mono.pcm";
        int bufferSize = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 48000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        track.play();
        try (InputStream stream = new FileInputStream(new File(path))) {
            byte[] buffer = new byte[bufferSize];
            // Each chunk is written with its real byte count, so a short final read plays no stale
            // bytes; in stream mode the write blocks until the data is queued, which paces this
            // loop to playback speed.
            for (int read = stream.read(buffer); read != -1; read = stream.read(buffer)) {
                track.write(buffer, 0, read);
            }
        } catch (Throwable e) {
            // A missing file or read error is only logged; since the catch does not return, the
            // track is still stopped and released below.
            LoggerHolder.logger.error(e.getMessage(), e);
        }
        track.stop();
        track.release();
    }

    public void setVisibleRecordButton(boolean isVisible) {
        CallConfig.getInstance().showRecordButton = isVisible;
    }

    public void setResolution(int height, int width) {
        // 确保实例已创建
        LocalStreamUtils.getInstance();
        // These are static fields, so the size applies to every later LocalStreamUtils use; note
        // the parameters come height first, width second.
        LocalStreamUtils.height = height;
        LocalStreamUtils.width = width;
    }

    public void addAudioConstraint(String key, String value) {
        CallConfig.getInstance().extraParams.put(key, value);
    }

    /**
     * 设置字体大小
     * @param fontSize
     */
    public void setFontScale(float fontSize) {
        // Throws before init; a later init creates a new manager, and nothing here copies this
        // value onto it.
        manager.fontScale = fontSize;
    }

    /**
     * 获取字体大小
     * @return
     */
    public float getFontScale() {
        return manager.fontScale;
    }

    /**
     * 初始化app
     */
    public void init(Context context, String serverUrl, VideoSDKListener listener) {
        // Reinitialising tears down the previous manager first: its engine is marked for relogin,
        // its socket closed and its room left. Any exception there is only logged, so the new
        // setup still proceeds.
        if (manager != null) {
            try {
                SignalingClient engine = manager.engine;
                engine.relogin = true;
                WebSocketClient socket = engine.socket;
                if (socket != null)
                    socket.close();
                manager.videoClient.exitRoom(true);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
        manager = new CallManager(context);
        manager.listener = listener;

        if (!(serverUrl.startsWith("wss://") || serverUrl.startsWith("ws://"))) {
            serverUrl = "ws://" + serverUrl;
        }
        VideoClient videoClient = new VideoClient();
        manager.videoClient = videoClient;
        videoClient.serverUrl = serverUrl + "/p2p";

        try {
            URI uri = new URI(videoClient.serverUrl);
            // STUN/TURN 服务使用信令端口+1
            String url = uri.getHost() + ":" + (uri.getPort() + 1);
            List<MyIceServer> iceServers = new ArrayList<>();
            iceServers.add(new MyIceServer("stun:" + url, "", ""));
            iceServers.add(new MyIceServer("turn:" + url, "admin", "<TURN_PASSWORD>"));
            CallConfig.getInstance().iceServers = iceServers;
        } catch (URISyntaxException e) {
            // A malformed URL aborts init here, after the new manager and video client have
            // already been installed.
            throw new RuntimeException("invalid url " + serverUrl);
        }
        manager.videoClient.manager = new CallManagerRef(manager);
        String gatewayUrl = serverUrl + "/gateway";
        SignalingClient engine = new SignalingClient();
        manager.engine = engine;
        try {
            URI uri = new URI(gatewayUrl);
            // Uses RFC 6455 framing, then starts the connection; any failure in building the URI,
            // the socket or connecting is rethrown as InvalidUrlException.
            engine.socket = new SignalingWebSocket(engine, uri, new Draft_6455(), 1000);
            engine.socket.connect();
        } catch (Throwable e) {
            throw new InvalidUrlException(e);
        }
        manager.engine.rejectHandler = new CallRejectHandler(manager);
    }

    public void initLog() {
        AppLogger.init();
    }

    public void setCallingListener(CallListener listener) {
        manager.callListener = listener;
    }

    public void setInitEnableSpeaker(boolean enableSpeaker) {
        CallConfig.getInstance().speakerphoneEnabled = enableSpeaker;
    }


    public VideoSDKListener getListener() {
        return listener;
    }

    public void setListener(VideoSDKListener listener) {
        // Updates both the field and, once init has run, the manager's listener. Before init only
        // the field is kept, and the manager that init creates gets the listener passed to init
        // instead.
        this.listener = listener;
        if (manager == null) {
            logger.error("the manager is null now.");
            return;
        }
        manager.listener = listener;
    }

    /**
     * 获取当前状态
     *
     * @return
     */
    public Status getStatus() {
        return manager.status;
    }

    public void ring() {
    }

    /**
     * 登录
     */
    public void login(String username, String token, Callable callback) {
        // Uses the role already stored on the manager. AppState records the username before the
        // server answers, and LoginCallbackWrapper receives the manager, name and callback to
        // handle the reply.
        AppState.instance.username = username;
        manager.engine.login(manager.role.getName(), username, token,
                new LoginCallbackWrapper(manager, username, callback));
    }

    public void login(Role role, String username, String token, Callable callback) {
        // Sets the role before logging in, so later logins through the overload without a role
        // reuse it until init creates a new manager.
        manager.role = role;
        AppState.instance.username = username;
        manager.engine.login(role.getName(), username, token,
                new LoginCallbackWrapper(manager, username, callback));
    }

    /**
     * 注销
     */
    public void logout() {
        // Sends loginOut, then clears the local user, engine credentials and pending engine
        // callbacks; this method does not close the socket.
        manager.currentUser = null;
        SignalingClient engine = manager.engine;
        engine.sendMap(engine.buildMessage("loginOut", new HashMap<>()));
        engine.loginUser = null;
        engine.username = "";
        engine.token = "";
        engine.callbacks.clear();
    }

    /**
     * 请求医生
     */
    public void requestDoctor() {
        // Sends an empty requestDoctor message without waiting for any reply here.
        manager.engine.sendMap(manager.engine.buildMessage("requestDoctor", new HashMap<>()));
    }

    /**
     * 进入房间
     */
    public void enterChannel(Context context, String channelID) {
        // Only a normal → calling transition is allowed. Without a listener the refusal is silent.
        if (!manager.transitStatus(Status.normal, Status.calling, "enterChannel")) {
            if (manager.listener != null) {
                String err = "enterChannel failed, current is status: " + manager.status;
                manager.listener.error(VideoError.CallStatusError.errorCode, err);
            }
            return;
        }
        // If joining fails, the status is moved back to normal so later calls are not blocked, but
        // the listener gets no error here.
        if (!manager.enterChannel(context, channelID, manager.getDisplayName())) {
            manager.transitStatus(Status.calling, Status.normal, "enterChannel failed");
        }
    }

    /**
     * 监视
     */
    public void monitor(Context context, String channelID) {
        if (!manager.transitStatus(Status.normal, Status.calling, "monitor")) {
            if (manager.listener != null) {
                String err = "enter monitor failed, current is status: " + manager.status;
                manager.listener.error(VideoError.CallStatusError.errorCode, err);
            }
            return;
        }
        // monitorMode is set before joining and is not reset here if joining fails.
        CallConfig.getInstance().monitorMode = true;
        if (!manager.enterChannel(context, channelID, manager.getDisplayName())) {
            manager.transitStatus(Status.calling, Status.normal, "enterChannel failed");
        }
    }

    public String getDeviceID() {
        return Mobile.getDeviceID("wlan");
    }


    /**
     * 取消呼叫
     */
    public void cancelCall(CallCancelReason reason) {
        // Only a call still ringing out can be cancelled; in any other status nothing is sent and
        // no event fires. reason must not be null, because its text is sent.
        if (manager.transitStatus(Status.callring, Status.normal, "cancelCall")) {
            SignalingClient engine = manager.engine;
            HashMap<String, Object> map = new HashMap<>();
            map.put("callee", manager.peerId);
            map.put("channel", manager.channelId);
            map.put("reason", reason.toString());
            engine.sendMap(engine.buildMessage("callCancel", map));
            if (manager.listener != null) {
                manager.listener.callEnded(CallEndReason.callCancelled);
            }
            // A callTimeout reason maps to the callTimeout event and every other reason maps to
            // cancel; peerId is cleared only afterwards, so the event still carries the peer.
            manager.emitEvent(reason.equals(CallCancelReason.callTimeout) ? VideoEvent.callTimeout : VideoEvent.cancel,
                    manager.peerId);
            manager.peerId = null;
        }
    }

    public void doCallRingPendingAction() {
        // Runs the task stored by call, callHelp or callSickBed once per storing. The field is
        // cleared only after run returns, so if run throws, the task stays stored.
        Runnable runnable = manager.pendingTask;
        if (runnable != null) {
            runnable.run();
            manager.pendingTask = null;
        }
    }

    /**
     * 挂断
     */
    public void hangup() {
        manager.hangup();
    }

    public void endCall(boolean forceEnd, CallEndReason reason) {
        // Only an active call can end: it sends callEnd with the peer and channel, leaves the room
        // and drops the per-call end listener. The hangup event fires only when reason is hangup,
        // and the ids are cleared after it so the event still names the peer.
        if (manager.transitStatus(Status.calling, Status.normal, "endCall")) {
            SignalingClient engine = manager.engine;
            HashMap<String, Object> map = new HashMap<>();
            map.put("forceEnd", forceEnd);
            map.put("reason", reason.toString());
            map.put("callPeer", manager.peerId);
            map.put("channel", manager.channelId);
            engine.sendMap(engine.buildMessage("callEnd", map));
            manager.videoClient.exitRoom(false);
            manager.callEndListener = null;
            if (manager.listener != null) {
                manager.listener.callEnded(CallEndReason.hangup);
            }
            if (reason == CallEndReason.hangup) {
                manager.emitEvent(VideoEvent.hangup, manager.peerId);
            }
            manager.peerId = null;
            manager.channelId = null;
        }
    }

    /**
     * 呼叫护士
     */
    public void callHelp(Context context) {
        // 状态互斥判断，失败则直接拒绝
        if (!manager.transitStatus(Status.normal, Status.callring, "callHelp")) {
            String err = "callHelp failed, current is status: " + manager.status;
            if (manager.listener != null) {
                manager.listener.error(VideoError.CallStatusError.errorCode, err);
            }
            return;
        }
        //runnable延后任务
        manager.pendingTask = new TaskRunnable(manager);

        //界面跳转（跳转到呼叫界面）
        Intent it = new Intent(context, CallRingActivity.class);
        // No NEW_TASK flag is set here, so context needs to be an Activity for startActivity to
        // succeed.
        it.putExtra(VideoSDK.KEY_TITLE, "呼叫护士");
        context.startActivity(it);
    }

    /**
     * 呼叫病床
     */
    public void callSickBed(Context context, String bedNumber, String bedName) {
        if (!manager.transitStatus(Status.normal, Status.callring, "callSickBed")) {
            String err = "callSickBed failed, current is status: " + manager.status;
            // Unlike the other call entry points, this one also logs the refusal before notifying
            // the listener.
            CallManager.logger.error(err);
            if (manager.listener != null) {
                manager.listener.error(VideoError.CallStatusError.errorCode, err);
            }
            return;
        }
        //runnable延后任务
        manager.pendingTask = new ChatRoomDispatchTask(manager, bedNumber);

        //界面跳转（跳转到呼叫界面）
        Intent it = new Intent(context, CallRingActivity.class);
        // bedName only forms the screen title; bedNumber goes only to the pending task.
        it.putExtra(VideoSDK.KEY_TITLE, "呼叫" + bedName);
        context.startActivity(it);
    }

    /**
     * 对方接听后进入房间通话
     */
    public void callAccepted(Context context, String channelID) {
        // Returns silently when not ringing out. The accept event is emitted even if joining fails
        // and the status has fallen back to normal.
        if (!manager.transitStatus(Status.callring, Status.calling, "callAccepted")) {
            return;
        }
        if (!manager.enterChannel(context, channelID, manager.getDisplayName())) {
            manager.transitStatus(Status.calling, Status.normal, "enterChannel failed");
        }
        manager.emitEvent(VideoEvent.accept, manager.peerId);
    }

    /**
     * 呼叫拨号
     */
    public void call(Context context, String receiver, String name, String bedProfileId) {
        if (!manager.transitStatus(Status.normal, Status.callring, "call")) {
            String err = "call failed, current is status: " + manager.status;
            if (manager.listener != null) {
                manager.listener.error(VideoError.CallStatusError.errorCode, err);
            }
            return;
        }

        // peerId is set before the task and the screen, so the calling event emitted at the end
        // carries the receiver. NEW_TASK lets a non-Activity context start the ringing screen.
        manager.peerId = receiver;

        //runnable延后任务
        manager.pendingTask = new RoomTask(manager, receiver, bedProfileId);

        //界面跳转（跳转到呼叫界面）
        Intent it = new Intent(context, CallRingActivity.class);
        it.putExtra(VideoSDK.KEY_TITLE, name);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
        manager.emitEvent(VideoEvent.calling, manager.peerId);
    }

    /**
     * 进入呼叫进入的通话等待界面
     */
    public boolean enterIncomingCall(Context context, CallInfo callInfo, String channelName, String title) {
        // Valid only while the status is onIncomingCall. On success, callInfo is stored even when
        // null, while peerId is taken from it only when present.
        if (!manager.transitStatus(Status.onIncomingCall, Status.incomingCallRing, "enterIncomingCall")) {
            String err = "enterIncomingCall failed, current is status: " + manager.status;
            if (manager.listener != null) {
                manager.listener.error(VideoError.CallStatusError.errorCode, err);
            }
            return false;
        }

        manager.callInfo = callInfo;
        if (callInfo != null) {
            manager.peerId = callInfo.caller;
        }

        //界面跳转（跳转到呼叫等待界面）
        Intent it = new Intent(context, IncomingCallRingActivity.class);
        it.putExtra(VideoSDK.KEY_TITLE, channelName);
        it.putExtra(VideoSDK.KEY_SUBTITLE, title);
        context.startActivity(it);
        return true;
    }

    /**
     * 接听来电
     */
    public boolean acceptCall(Context context, CallInfo callInfo) {
        // A non-null argument replaces the stored call info. Without either, or without a channel,
        // it returns false and leaves the status unchanged.
        if (callInfo != null) {
            manager.callInfo = callInfo;
        }
        if (manager.callInfo == null) {
            CallManager.logger.error("null incomingCallPara!");
            return false;
        }

        String channelID = manager.callInfo.channel;
        if (channelID == null) {
            CallManager.logger.error("null channel!");
            return false;
        }
        // Accepting is allowed from normal as well as from both incoming states, so a call can be
        // answered before its ringing screen has been entered.
        if (!manager.transitStatusFromAny(new Status[]{
                Status.normal, Status.onIncomingCall, Status.incomingCallRing}, Status.calling, "acceptCall")) {
            if (manager.listener != null) {
                String err = "acceptCall failed, current is status: " + manager.status;
                manager.listener.error(VideoError.CallStatusError.errorCode, err);
            }
            return false;
        }
        manager.stopRinging(true);

        manager.engine.replyCall(manager.callInfo, "connect");
        // The channel was read above, so clearing callInfo before joining does not affect the
        // join; true is returned once the reply is sent, even if joining then fails.
        manager.callInfo = null;
        if (!manager.enterChannel(context, channelID, manager.getDisplayName())) {
            manager.transitStatus(Status.calling, Status.normal, "enterChannel failed");
        }
        manager.emitEvent(VideoEvent.accept, manager.peerId);
        return true;
    }

    /**
     * 拒绝来电
     */
    public void rejectCall(CallInfo info) {
        // Ringing stops before the status check, so it stops even when the status is not
        // incomingCallRing and nothing else happens.
        manager.stopRinging(false);
        if (manager.transitStatus(Status.incomingCallRing, Status.normal, "rejectCall")) {
            if (info == null) {
                info = manager.callInfo;
            }
            // With no info from either source, the status has already returned to normal, but no
            // hangup reply is sent.
            if (info == null) {
                CallManager.logger.error("null callInfo");
            } else {
                manager.engine.replyCall(info, "hangup");
                manager.emitEvent(VideoEvent.reject, manager.peerId);
                manager.callInfo = null;
            }
        }
    }

    public void setCallTimeout(int seconds) {
        // These timing values live on the CallConfig singleton, which init does not replace, so
        // they can be set before or after init.
        CallConfig.getInstance().ringTimeout = seconds;
    }

    public void setVideoConnTimeout(int seconds){
        CallConfig.getInstance().videoConnTimeout = seconds;
    }

    public int getCallingCounts() {
        return CallConfig.getInstance().callingCounts;
    }

    public void setAutoConnectInterval(long seconds){
        CallConfig.getInstance().autoConnectInterval = seconds;
    }

    public static boolean isNeedRequestPermission(Context context){
        // This and requestPermission are static and do not touch manager, so they work before
        // init.
        return PermissionUtils.needRequestPermission(context);
    }

    public static void requestPermission(Activity activity, int requestCode){
        Permissions.requestPermissions(activity, requestCode);
    }

    public void fireVideoEvent(VideoEvent event) {
        // Emits the given event with the current peer, which is null once a call has been
        // cancelled or ended.
        manager.emitEvent(event, manager.peerId);
    }

    public User getUser() {
        return manager.currentUser;
    }

    public void getBedList(Callable callback) {
        // The callback form hands callback straight to engine.send; the overload below only builds
        // and sends the message, with no callback.
        manager.engine.send("getBedList", new HashMap<>(), callback);
    }

    public void getBedList() {
        SignalingClient engine = manager.engine;
        engine.sendMap(engine.buildMessage("getBedList", new HashMap<>()));
    }

    public void sendMessage(String item, Map<String, Object> arguments, Callable callback) {
        HashMap<String, Object> data = new HashMap<>();
        // item travels as deviceID and arguments as msgData in a p2pMsg message, with callback
        // wrapped in a CallbackAdapter.
        data.put("deviceID", item);
        data.put("msgData", arguments);
        manager.engine.send("p2pMsg", data, new CallbackAdapter(callback));
    }

    public String getVersion() {
        return "v4.80";
    }

    public void setICE(List<MyIceServer> iceServers){
        // Replaces the ICE list; a later init overwrites it with servers derived from the server
        // URL, so this has to be called after init to take effect.
        CallConfig.getInstance().iceServers = iceServers;
    }

}
