/*
 * Drives a CallManager's call status from gateway frames and keeps the owning SignalingClient's
 * connection fields in step. On open it flushes the messages and the one deferred action the
 * engine queued while offline. Every frame stamps the engine's last-message time, then either
 * settles a pending request callback or is switched on its type. Most call branches first move the
 * manager's status with transitStatus and act only when that move succeeds. The app hears of each
 * change both as a VideoEvent through emit and through direct listener calls.
 */
package app.localstream;

import android.os.Handler;
import android.os.Looper;

import app.videocall.CallListener;
import app.videocall.CallManager;
import app.videocall.CallRejectHandler;

import com.alibaba.fastjson.JSON;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.zennora.videosdk.CallEndReason;
import net.zennora.videosdk.CallInfo;
import net.zennora.videosdk.Callable;
import net.zennora.videosdk.Role;
import net.zennora.videosdk.Status;
import net.zennora.videosdk.User;
import net.zennora.videosdk.VideoEvent;
import net.zennora.videosdk.VideoSDK;
import net.zennora.videosdk.VideoSDKListener;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Receiver of the gateway websocket. Replies ("onresp") go to the callback registered under their
 * msgid; server messages are handled by type; a closed socket reconnects after
 * CallConfig.autoConnectInterval seconds unless the engine is closing.
 */
public class SignalingWebSocket extends WebSocketClient {
	public final SignalingClient engine;

	public SignalingWebSocket(SignalingClient engine, URI serverUri, Draft draft, int connectTimeout) {
		super(serverUri, draft, null, connectTimeout);
		this.engine = engine;
	}

	/** The manager this engine belongs to (engine.rejectHandler is set just after connect() in init). */
	public CallManager manager() {
		CallRejectHandler rejectHandler = engine.rejectHandler;
		// Until engine.rejectHandler is set, the SDK-wide manager stands in, so events raised by
		// an early onOpen still reach a manager.
		return rejectHandler != null ? rejectHandler.callManager : VideoSDK.get().manager;
	}

	public void emit(VideoEvent event, String peer) {
		CallManager manager = manager();
		// emit does nothing when there is no manager or the manager has no listener.
		if (manager != null && manager.listener != null) {
			manager.emitEvent(event, peer);
		}
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
		engine.connected = true;
		engine.relogin = false;
		// The queue is copied and then cleared before sending, so anything added to
		// pendingMessages during the loop waits for a later flush instead of being resent in this
		// pass.
		List<Map> pending = new ArrayList<>(engine.pendingMessages);
		engine.pendingMessages.clear();
		for (Map msg : pending) {
			engine.sendMap(msg);
		}
		// The action is taken and cleared before it runs, so it runs once per open, and an action
		// stored while it runs is kept for the next open.
		Runnable action = engine.pendingAction;
		engine.pendingAction = null;
		if (action != null) {
			action.run();
		}
		emit(VideoEvent.online, null);
	}

	@Override
	public void onMessage(String message) {
		// Every frame sets the time, including replies and pings.
		engine.lastMessageTime = System.currentTimeMillis();
		Map<String, Object> msg = JSON.parseObject(message, Map.class);
		// A missing or non-object "value" becomes an empty map, so the lookups below return null
		// instead of throwing.
		Map<String, Object> value = msg.get("value") instanceof Map ? (Map) msg.get("value") : new HashMap<>();
		if (Boolean.TRUE.equals(msg.get("onresp"))) {
			String code = (String) msg.get("code");
			// The callback is removed on any reply, so each msgid is answered at most once; a
			// second reply with the same id finds no callback.
			Callable callback = engine.callbacks.remove((String) msg.get("msgid"));
			// S001 starts a relogin and is still passed on to the callback as an error below.
			if ("S001".equals(code)) {
				engine.handleRequireRelogin(code, "" + value.get("msg"));
			}
			if (callback != null) {
				// Any non-empty code counts as an error. For example, code "E12" calls
				// error("E12", msg), while a null or "" code calls success(value). A missing msg
				// arrives as the text "null".
				if (code != null && code.length() > 0) {
					callback.error(code, "" + value.get("msg"));
				} else {
					callback.success(value);
				}
			}
			return;
		}
		CallManager manager = manager();
		VideoSDKListener listener = manager.listener;
		String type = (String) msg.get("type");
		switch (type) {
			case "call": {
				// incoming call: value = {token, name, channel, calltype, msgid, callerInfo, role}
				String caller = (String) value.get("name");
				CallInfo info = new CallInfo(caller, (String) value.get("callerInfo"), (String) value.get("channel"), value);
				// An incoming call is taken only from normal. If, for example, the status is
				// calling, the move fails and the call is answered with a hangup.
				if (!manager.transitStatus(Status.normal, Status.onIncomingCall, "incomingCall")) {
					engine.replyCall(info, "hangup");
					break;
				}
				manager.peerId = caller;
				User user = new User(caller, Role.fromName((String) value.get("role")));
				user.setProfile((String) value.get("role"));
				emit(VideoEvent.incomingCall, caller);
				if (listener != null) {
					// The listener runs later on the main thread, while the incomingCall event
					// above is emitted on this thread first.
					new Handler(Looper.getMainLooper()).post(() -> listener.incomingCall(user, info));
				}
				break;
			}
			case "replycall": {
				// outcome of our call: op connect (with channel) or hangup
				CallListener callListener = manager.callListener;
				// Any op other than "connect" is treated as a rejection.
				if ("connect".equals(value.get("op"))) {
					emit(VideoEvent.accepted, manager.peerId);
					if (callListener != null) {
						callListener.onCallAccepted((String) value.get("channel"));
					}
				} else if (engine.rejectHandler != null) {
					engine.rejectHandler.handleRejection((String) value.get("reason"));
				}
				break;
			}
			case "callFail": {
				String reason = (String) value.get("reason");
				// Only "busy" returns the status from callring to normal here; other reasons go to
				// the reject handler, if there is one.
				if ("busy".equals(reason)) {
					if (manager.callListener != null) {
						manager.callListener.onPeerBusy();
					}
					manager.transitStatus(Status.callring, Status.normal, "peerBusy");
					emit(VideoEvent.peerBusy, manager.peerId);
				} else if (engine.rejectHandler != null) {
					engine.rejectHandler.handleRejection(reason);
				}
				break;
			}
			case "callReady":
				if (manager.callListener != null) {
					manager.callListener.onCallReady();
				}
				// callReady also moves the status from callring to normal.
				manager.transitStatus(Status.callring, Status.normal, "callReady");
				break;
			case "callCancel": {
				// Ringing stops in every case, but the cancel is acted on only when the status is
				// onIncomingCall or incomingCallRing.
				manager.stopRinging(false);
				if (manager.transitStatusFromAny(new Status[]{Status.onIncomingCall, Status.incomingCallRing}, Status.normal, "callCanceled")) {
					if (manager.callListener != null) {
						manager.callListener.onCallHungUp();
					}
					emit(VideoEvent.canceled, manager.peerId);
					manager.callInfo = null;
				}
				break;
			}
			case "callEnd": {
				// This acts only while the status is calling: it exits the room, ends the call,
				// notifies, and clears the peer and channel last, after the listener has run.
				if (manager.transitStatus(Status.calling, Status.normal, "callEnded")) {
					manager.videoClient.exitRoom(false);
					manager.endCall();
					emit(VideoEvent.hanguped, manager.peerId);
					if (listener != null) {
						listener.callEnded(CallEndReason.hangupByPeer);
					}
					manager.peerId = null;
					manager.channelId = null;
				}
				break;
			}
			case "p2pMsg":
				if (listener != null) {
					listener.onMessage((Map<String, Object>) value.get("msgData"));
				}
				break;
			case "userState":
				if (listener != null) {
					listener.userStateChange((String) value.get("username"), Boolean.TRUE.equals(value.get("online")));
				}
				break;
			case "forceLogout":
				// Clears the user and the token only; the socket itself is left open here.
				manager.currentUser = null;
				engine.token = "";
				if (listener != null) {
					listener.forceLogouted();
				}
				break;
			case "ping": {
				engine.sendMap(engine.buildMessage("pong", new HashMap<>()));
				break;
			}
			default:
				engine.log.error("unhandled gateway message: " + message);
				break;
		}
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		engine.connected = false;
		emit(VideoEvent.offline, null);
		// A reconnect is scheduled only when the engine is not closing, no relogin is under way,
		// and this socket is still the engine's current one, so a replaced socket never
		// reconnects.
		if (!engine.closing && !engine.relogin && engine.socket == this) {
			long delay = CallConfig.getInstance().autoConnectInterval;
			engine.scheduler.schedule(() -> {
				// This is checked again when the timer fires, because closing or the current
				// socket may have changed during the delay.
				if (!engine.closing && engine.socket == this) {
					reconnect();
				}
			}, delay, TimeUnit.SECONDS);
		}
	}

	@Override
	public void onError(Exception ex) {
		engine.log.error("gateway error: " + ex.getMessage());
	}
}
