/*
 * WebSocket signaling client that wraps outgoing maps in an envelope with type, value, token, name
 * and msgid, and sends them as JSON. While not connected, sendMap queues up to 20 messages, and
 * loginOnConnect stores the login as pendingAction. login keeps the token from its reply for later
 * envelopes; handleRequireRelogin clears it and ends any call.
 */
package app.localstream;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import app.videocall.CallRejectHandler;

import app.util2.JsonUtils;

import net.zennora.videosdk.CallInfo;
import net.zennora.videosdk.Callable;
import net.zennora.videosdk.User;

import org.java_websocket.client.WebSocketClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("ALL")
public class SignalingClient {
	public CallRejectHandler rejectHandler;
	public WebSocketClient socket;
	
	public Logger log = LoggerFactory.getLogger(SignalingClient.class);
	// Connection and Session
	public boolean connected = false;
	public boolean relogin = false;
	
	// Message handling
	public long messageId = 1;
	/**
	 * Callbacks registered by send, keyed by the msgid of their message.
	 */
	public Map<String, Callable> callbacks = new HashMap<>();
	public long lastMessageTime = 0L;
	public ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	public boolean closing = false;
	
	// Authentication state
	public String username;
	public String role;
	public String token = "";
	public Runnable pendingAction = null;
	public User loginUser;
	
	/**
	 * A null value, token or name becomes an empty map or empty string, so every envelope has all
	 * five keys.
	 */
	public Map buildMessage(String type, Map value) {
		Map msg = new HashMap<>();
		msg.put("type", type);
		msg.put("value", value == null ? new HashMap<String, String>() : value);
		msg.put("token", token == null ? "" : token);
		msg.put("name", username == null ? "" : username);
		// 生成消息ID：日期时间 + 递增数字
		String msgid = new SimpleDateFormat("yyyyMMddHH").format(new Date()) + (messageId++);
		// The msgid is the local time to the hour as ten digits plus this client's running
		// counter, so the first message ends in 1 and the second in 2; the counter is not reset
		// when the hour changes.
		msg.put("msgid", msgid);
		return msg;
	}
	public void handleRequireRelogin(String errorCode, String errorMessage){
		log.info("requireRelogin");
		// 清除登录状态
		username = null;
		token = null;
		pendingMessages.clear();
		// 停止所有通话
		if(rejectHandler != null){
			// Call teardown runs only when a reject handler is set; its listener then gets the
			// error code and message.
			rejectHandler.callManager.stopRinging(false);
			rejectHandler.callManager.endCall();
			rejectHandler.callManager.currentUser = null;
			if(rejectHandler.callManager.listener != null){
				rejectHandler.callManager.listener.requireRelogin(errorCode, errorMessage);
			}
		}
	}

	// ========== Connection Management ==========

	public void login(String selfrole, String name, String password, Callable callback) {
		username = name;
		role = selfrole;
		Map msg = new HashMap();
		msg.put("username", username);
		msg.put("role", role);
		msg.put("password", password);
		msg.put("token", token == null ? "" : token);
		this.send("login", msg, new Callable(){
			public void error(String p1, String p2) {
				callback.error(p1, p2);
			}
			public void success(Object... args) {
				// 更新token
				Map map = (Map) args[0];
				// The reply's token replaces the stored one before the caller's callback runs, so
				// later messages carry it.
				String token = (String) map.get("token");
				SignalingClient.this.token = token;
				callback.success(args);
			}
		});
	}

	public void send(String type, Map value, final Callable callback) {

		Map msg = this.buildMessage(type, value);
		String msgid = (String)msg.get("msgid");
		// The callback is stored before sending, so it is registered even when the message is only
		// queued.
		callbacks.put(msgid, callback);

		this.sendMap(msg);
	}

	public void sendMap(Map msg) {

		// pong heartbeats are sent like any other message but kept out of the debug log.
		boolean isHeartBeat = "pong".equals(msg.get("type"));
		if(!this.connected){
			// 缓存消息 after reconnected
			pendingMessages.add(msg);
			// too old, discard previous.
			while (pendingMessages.size() > 20) {
				// Drops the oldest entries first, so after 25 queued sends only the last 20
				// remain.
				pendingMessages.remove(0);
			}
			log.error("Havn't conencted to server!");
			return;
		}
		String msgString = JsonUtils.toJson(msg);
		
		// 只记录类型和ID，消息中含有token和密码
		if(!isHeartBeat)
			log.debug("send type=" + msg.get("type") + ", msgid=" + msg.get("msgid"));
		
		socket.send(msgString);
	}

	public List<Map> pendingMessages = new ArrayList<Map>();

	// ========== Call Management ==========

	public void replyCall(CallInfo callinfo, String op) {
		Map infoMap = callinfo.info;
		String callToken = (String)infoMap.get("token");
		String callName = (String)infoMap.get("name");
		String channel = (String)infoMap.get("channel");
		String callType = (String)infoMap.get("calltype");
		String msgid = (String)infoMap.get("msgid");
		
		Map map = new HashMap<>();
		map.put("callToken", callToken);
		map.put("callName", callName);
		map.put("channel", channel);
		map.put("calltype", callType);
		map.put("op", op);
		// 沿用来电消息的ID
		map.put("msgid", msgid);

		// The inner msgid repeats the incoming call's msgid, while the envelope gets a new one.
		this.sendMap(this.buildMessage("replycall", map));
	}

	// ========== Session ==========

	public void loginOnConnect(String role, String username, String password, Callable callable){

		if (!this.connected) {
			// Only one deferred login is held; a later call made while disconnected replaces it.
			pendingAction = () -> this.login(role, username, password, callable);
		} else {
			this.login(role, username, password, callable);
		}
	}

}
