/*
 * Process-wide holder of one call's state: the signaling API, the RoomManager for peer
 * connections, the call type, room and identity strings, and flags. init acts only on the parts
 * already set, so those fields must be assigned first. sendRecord also needs signaling to be set.
 */
package app.localstream;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import app.videocall.ErrorReporter;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import app.util2.JsonUtils;

import net.zennora.base.core.bean.MyIceServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.EglBase;

import signaling.SignalingApi;
import signaling.SignalingClient;
import signaling.SignalingListener;

/**
 * 客户端管理
 */
public class RtcManager implements SignalingListener {

	public static Logger logger= LoggerFactory.getLogger(RtcManager.class);
	//保存单例对象
	public static RtcManager instance = null;

	// 管理通信信号发送等逻辑
	public SignalingApi signaling;
	// 管理WebRTC
	public RoomManager peerHelper;
	public ErrorReporter errorReporter;

	/**
	 * RoomTask turns the speakerphone on only when this is 1 or 2.
	 */
	public int
			//音视频表示
			callType;
	/**
	 * Posts to the Android main thread.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());
	public String
			room,

	username, deviceId;

	public MyIceServer[] iceServers;
	public String appId;

	//提供外部调用对象接口，线程安全
	public static synchronized RtcManager getInstance() {
		//保证全局唯一性
		if (instance == null) {
			// Created lazily; the synchronized method keeps two threads from making two instances.
			instance = new RtcManager();
		}

		return instance;
	}

	/**
	 * Local media context is set only if peerHelper exists. Login is sent only if signaling
	 * exists, and signaling must be a SignalingClient.
	 */
	public void init(Context context, EglBase eglBase) {
		if (peerHelper != null) {
			//P2P连接时，需要本地媒体信息
			LocalStreamUtils localStream = LocalStreamUtils.getInstance();
			localStream.context = context;
			localStream.eglBase = eglBase;
			// RoomTask reads this AudioManager to switch on the speakerphone.
			peerHelper.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		if (signaling != null) {
			//向服务器注册
			((SignalingClient) signaling).join(room, username, deviceId);
			// Set right after join is sent, without waiting for any reply.
			joined = true;
		}
	}

	public void sendRecord() {
		if(signaling!=null){
			SignalingClient connection = (SignalingClient) signaling;
			// The record message carries an empty map as its value.
			HashMap value = new HashMap<>();
			HashMap<String, Object> msg = new HashMap<>();
			msg.put("type", "__record");
			msg.put("value", value);
			connection.send(JsonUtils.toJson(msg));
		}
	}
	public ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();


	public int retryCount = 0;
	public boolean joined = false, inCall = false;
	public boolean stopped = false, reconnecting = false;
	public String serverUrl;
	public int state = 0, connectCount = 0;

}
