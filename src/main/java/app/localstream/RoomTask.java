/*
 * One Runnable for several small jobs, picked by kind at construction. Tasks on RtcManager forward
 * join and ICE work to the RoomManager's executor as kinds 2 and 3, which set up peer connections
 * and add candidates. Other kinds show remote video on a ChatRoomActivity, initialise an
 * EglRenderer, or send a callDevice request over signaling.
 */
package app.localstream;

import android.media.AudioManager;
import android.util.Log;

import app.state.AppState;
import app.videocall.CallManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.zennora.videosdk.ChatRoomActivity;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoTrack;
import org.webrtc.EglBase;
import org.webrtc.EglRenderer;

public final class RoomTask implements Runnable {

	/**
	 * Fixed by the constructor used, 0 to 7; run treats any value above 6 as the CallManager case.
	 */
	public final int kind;
	public final Object target;
	/**
	 * The second payload, by kind: user id list, ICE candidate, video track, media stream, shared
	 * EGL context or caller info.
	 */
	public final Object arg2;
	/**
	 * The id string for kinds 0 to 5, the config attribute array for kind 6, and the device id for
	 * kind 7.
	 */
	public final Object arg1;

	// ---------- RtcManager[ArrayList,String] ----------
	public RoomTask(RtcManager r, ArrayList list, String selfId) {
		this.kind = 0;
		this.target = r;
		this.arg2 = list;
		this.arg1 = selfId;
	}

	// ---------- RtcManager[String,IceCandidate] ----------
	public RoomTask(RtcManager r, String id, IceCandidate cand) {
		this.kind = 1;
		this.target = r;
		this.arg2 = cand;
		this.arg1 = id;
	}

	// ---------- RoomManager[ArrayList,String] ----------
	public RoomTask(RoomManager rm, ArrayList list, String selfId) {
		this.kind = 2;
		this.target = rm;
		this.arg2 = list;
		this.arg1 = selfId;
	}

	// ---------- RoomManager[String,IceCandidate] ----------
	public RoomTask(RoomManager rm, String id, IceCandidate cand) {
		this.kind = 3;
		this.target = rm;
		this.arg2 = cand;
		this.arg1 = id;
	}

	// ---------- ChatRoomActivity[String,VideoTrack] ----------
	public RoomTask(ChatRoomActivity act, String id, VideoTrack track) {
		this.kind = 4;
		this.target = act;
		this.arg2 = track;
		this.arg1 = id;
	}

	// ---------- ChatRoomActivity[String,MediaStream] ----------
	public RoomTask(ChatRoomActivity act, String id, MediaStream stream) {
		this.kind = 5;
		this.target = act;
		this.arg2 = stream;
		this.arg1 = id;
	}

	// ---------- EglRenderer[EglBase.Context,int[]] ----------
	public RoomTask(EglRenderer renderer, EglBase.Context sharedContext, int[] configAttributes) {
		this.kind = 6;
		this.target = renderer;
		this.arg2 = sharedContext;
		this.arg1 = configAttributes;
	}

	// ---------- CallManager[String,String] ----------
	public RoomTask(CallManager cm, String deviceId, String callerInfo) {
		this.kind = 7;
		this.target = cm;
		this.arg2 = callerInfo;
		this.arg1 = deviceId;
	}

	@Override
	public final void run() {
		switch (kind) {

			case 0: {                              // RtcManager
				RtcManager rtc = (RtcManager) target;
				ArrayList list = (ArrayList) arg2;
				String selfId = (String) arg1;
				RoomManager peer = rtc.peerHelper;
				if (peer != null) {
					// Joining happens later on the RoomManager's executor; the speaker is switched
					// on without waiting for it.
					peer.executor.execute(new RoomTask(peer, list, selfId));
					/* 语音通话开启扬声器 */
					if (rtc.callType == 1 || rtc.callType == 2) {
						// For example, callType 2 with speakerphoneEnabled true and an
						// AudioManager set turns on the speaker in communication mode; callType 0
						// leaves audio alone.
						CallConfig cfg = CallConfig.getInstance();
						if (cfg.speakerphoneEnabled) {
							RoomManager p2 = rtc.peerHelper;
							if (p2 != null) {
								AudioManager audio = p2.audioManager;
								if (audio != null) {
									audio.setSpeakerphoneOn(true);
									p2.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
								}
							}
						}
					}
				}
				break;
			}

			case 1: {                              // RtcManager
				RtcManager rtc = (RtcManager) target;
				final String id = (String) arg1;
				final IceCandidate cand = (IceCandidate) arg2;
				RoomManager peer = rtc.peerHelper;
				if (peer != null) {
					peer.executor.execute(new RoomTask(peer, id, cand));
				}
				break;
			}

			case 2: {                              // RoomManager
				RoomManager rm = (RoomManager) target;
				ArrayList<String> userIds = (ArrayList<String>) arg2;
				String selfId = (String) arg1;
				// Runs only while the room is not yet joined; otherwise the whole task does
				// nothing.
				if (!rm.joined) {
					// Ids are appended, so any already held are kept and also get a session below.
					rm.userIds.addAll(userIds);
					rm.selfId = selfId;
					PeerConnectionFactory factory =
							LocalStreamUtils.getInstance().getPeerConnectionFactory();
					// The factory is also stored in AppState.
					AppState.instance.peerConnectionFactory = factory;
					rm.createMediaStream();
					/* 为所有连接创建peerConnection */
					for (String uid : rm.userIds) {
						// Each id gets its own PeerSession, replacing any earlier session under
						// that id.
						RoomManager.PeerSession sess = rm.new PeerSession(uid);
						rm.peerSessions.put(uid, sess);
					}
					/* 发起视频通信 */
					Log.v("PConnHlp", "为所有连接添加流");
					for (Map.Entry<String, RoomManager.PeerSession> e : rm.peerSessions.entrySet()) {
						// A fresh createMediaStream result is added to each connection. A failure
						// is printed and the loop goes on to the next session.
						MediaStream s = rm.createMediaStream();
						try {
							rm.addStream(e.getValue().peerConnection, s);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					for (Map.Entry<String, RoomManager.PeerSession> e : rm.peerSessions.entrySet()) {
						// This side is the caller for every session, so each one sends an offer,
						// with the session as the SDP observer.
						rm.role = RoomManager.PeerRole.Caller;
						RoomManager.PeerSession s = e.getValue();
						s.peerConnection.createOffer(s, rm.createMediaConstraints());
					}
					RoomListener l = rm.listener;
					if (l != null) {
						// The listener is told once the offers have been started, not once they
						// complete.
						l.onEnterRoom(userIds, selfId);
					}
				}
				break;
			}

			case 3: {                              // RoomManager
				RoomManager rm = (RoomManager) target;
				String id = (String) arg1;
				IceCandidate cand = (IceCandidate) arg2;
				// A candidate for an id with no session is dropped; a session without a connection
				// throws NullPointerException.
				RoomManager.PeerSession sess = rm.peerSessions.get(id);
				if (sess != null) {
					PeerConnection pc = sess.peerConnection;
					Objects.requireNonNull(pc);
					pc.addIceCandidate(cand);
				}
				break;
			}

			case 4: {                              // ChatRoomActivity
				ChatRoomActivity.showRemoteTrack(
						(ChatRoomActivity) target,
						(String) arg1,
						(VideoTrack) arg2);
				break;
			}

			case 5: {                              // ChatRoomActivity
				ChatRoomActivity.showRemoteStream(
						(ChatRoomActivity) target,
						(String) arg1,
						(MediaStream) arg2);
				break;
			}

			case 6: {                              // EglRenderer
				((EglRenderer) target).init(
						(EglBase.Context) arg2,
						(int[]) arg1, null);
				break;
			}

			default: {                             // CallManager
				CallManager cm = (CallManager) target;
				String deviceID = (String) arg1;
				String callerInfo = (String) arg2;
				SignalingClient engine = cm.engine;
				// Throws NullPointerException when the CallManager has no signaling engine, before
				// anything is sent.
				Objects.requireNonNull(engine);
				Map<String, Object> msg = new HashMap<>();
				msg.put("calltype", "callDevice");
				msg.put("deviceID", deviceID);
				msg.put("callerInfo", callerInfo);
				// The payload goes out as a call message; sendMap queues it instead if the client
				// is not connected.
				Map<String, Object> data = engine.buildMessage("call", msg);
				engine.sendMap(data);
				break;
			}
		}
	}
}
