/*
 * Manages one room's peer connections: a PeerSession for each other peer, all built from the ICE
 * servers given at construction, and one shared local stream. Negotiation runs from each session's
 * SDP callbacks. A Caller sends its offer once it is set locally. A Receiver first answers a
 * remote offer, then sends the answer once that is set. Callback work is queued on the
 * single-thread executor, and the queued steps check peerConnection and signaling again because a
 * session may have been closed in between. close resets the room, drops the stream and listener,
 * and shuts the executor down.
 */
package app.localstream;

import android.media.AudioManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.zennora.base.core.bean.MyIceServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

import signaling.SignalingApi;
import signaling.SignalingClient;

/**
 * The peer connections of one p2p room: one PeerSession per other peer, the local media stream,
 * and offer/answer/ICE through the p2p signaling. All work runs on executor.
 */
public class RoomManager {
	public static Logger logger = LoggerFactory.getLogger(RoomManager.class);

	public enum PeerRole {
		Caller, Receiver
	}

	public SignalingApi signaling;
	/**
	 * A null array becomes an empty one, so each session's connection is then built with no ICE
	 * servers instead of failing.
	 */
	public final MyIceServer[] iceServers;
	/**
	 * One thread runs the queued SDP and ICE steps one at a time, in the order they were
	 * submitted.
	 */
	public ExecutorService executor = Executors.newSingleThreadExecutor();
	public RoomListener listener;
	public AudioManager audioManager;
	public boolean joined = false;
	public boolean exiting = false;
	public ArrayList<String> userIds = new ArrayList<>();
	public List<String> newPeerIds = new ArrayList<>();
	public String selfId;
	public Map<String, PeerSession> peerSessions = new HashMap<>();
	/**
	 * One role covers every session in the room. With the default Receiver, sessions answer remote
	 * offers unless the role is set to Caller.
	 */
	public PeerRole role = PeerRole.Receiver;
	public MediaStream localStream;

	public RoomManager(SignalingApi signaling, MyIceServer[] iceServers) {
		this.signaling = signaling;
		this.iceServers = iceServers == null ? new MyIceServer[0] : iceServers;
	}

	/**
	 * The local stream is built once (audio track, plus a camera track when video is enabled)
	 * and handed to the listener; later calls return the same stream.
	 */
	public MediaStream createMediaStream() {
		if (localStream == null) {
			LocalStreamUtils utils = LocalStreamUtils.getInstance();
			PeerConnectionFactory factory = utils.getPeerConnectionFactory();
			MediaStream stream = factory.createLocalMediaStream("ARDAMS");
			utils.audioTrack = factory.createAudioTrack("ARDAMSa0", utils.getAudioSource());
			stream.addTrack(utils.audioTrack);
			// The video track is added only if videoEnabled is true when the stream is first
			// built. Changing the setting later does not alter the cached stream.
			if (CallConfig.getInstance().videoEnabled) {
				stream.addTrack(factory.createVideoTrack("ARDAMSv0", utils.getVideoSource()));
			}
			// The stream and its audio track are also kept in LocalStreamUtils, so other code can
			// reach them there.
			utils.localMediaStream = stream;
			localStream = stream;
			// The listener is told only at first creation. A listener set later never gets
			// onSetLocalStream for this stream.
			if (listener != null) {
				listener.onSetLocalStream(stream, selfId);
			}
		}
		return localStream;
	}

	public MediaStream getMediaStream() {
		return createMediaStream();
	}

	public void addStream(PeerConnection peerConnection, MediaStream stream) {
		peerConnection.addStream(stream);
	}

	public MediaConstraints createMediaConstraints() {
		MediaConstraints constraints = new MediaConstraints();
		constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
		// OfferToReceiveVideo follows videoEnabled, so with video off the answer is created with
		// OfferToReceiveVideo set to "false".
		constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo",
				String.valueOf(CallConfig.getInstance().videoEnabled)));
		return constraints;
	}

	/**
	 * Closes every session and forgets the room, so a rejoin starts from the next _peers.
	 */
	public void reset() {
		// Every session is closed while iterating over a copy of the values, and only then is the
		// map cleared.
		for (PeerSession session : new ArrayList<>(peerSessions.values())) {
			session.close();
		}
		peerSessions.clear();
		userIds.clear();
		newPeerIds.clear();
		joined = false;
	}

	public void close() {
		reset();
		// With localStream dropped, the next createMediaStream builds a new stream and announces
		// it again.
		localStream = null;
		// With the listener set to null, stream and track callbacks that arrive later find no
		// listener and do nothing.
		listener = null;
		// shutdown lets tasks already queued finish but accepts no new ones.
		executor.shutdown();
	}

	public SignalingClient client() {
		// The SignalingApi given to the constructor must be a SignalingClient for this cast to
		// work.
		return (SignalingClient) signaling;
	}

	/**
	 * The connection to one other peer. As Caller it sends its offer once set locally; as
	 * Receiver it answers a remote offer.
	 */
	public class PeerSession implements SdpObserver, PeerConnection.Observer {
		public final String id;
		public PeerConnection peerConnection;

		public PeerSession(String id) {
			this.id = id;
			List<PeerConnection.IceServer> servers = new ArrayList<>();
			// Each session gets its own connection from the shared factory, using the room's ICE
			// servers, and observes that connection's SDP and connection events.
			for (MyIceServer ice : iceServers) {
				servers.add(PeerConnection.IceServer.builder(ice.url).setUsername(ice.username)
						.setPassword(ice.password).createIceServer());
			}
			PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(servers);
			peerConnection = LocalStreamUtils.getInstance().getPeerConnectionFactory().createPeerConnection(config, this);
		}

		public void close() {
			if (peerConnection != null) {
				// The field is set to null so that queued steps checking it stop once the session
				// is closed.
				peerConnection.close();
				peerConnection = null;
			}
		}

		@Override
		public void onCreateSuccess(SessionDescription sdp) {
			// The description is set on executor, after any step that is already queued.
			executor.execute(() -> {
				if (peerConnection != null) {
					peerConnection.setLocalDescription(this, sdp);
				}
			});
		}

		@Override
		public void onSetSuccess() {
			executor.execute(() -> {
				// Nothing happens if the session was closed or there is no signaling.
				if (peerConnection == null || signaling == null) {
					return;
				}
				SessionDescription local = peerConnection.getLocalDescription();
				SessionDescription remote = peerConnection.getRemoteDescription();
				// A Caller sends only while its own offer is set and no answer is set yet, so
				// setting the answer later does not send the offer again.
				if (role == PeerRole.Caller) {
					if (local != null && remote == null) {
						client().sendOffer(id, local.description);
					}
				} else if (local == null && remote != null) {
					peerConnection.createAnswer(this, createMediaConstraints());
				} else if (local != null) {
					client().sendAnswer(id, local.description);
				}
			});
		}

		@Override
		public void onCreateFailure(String error) {
			logger.error("sdp create failure " + id + ": " + error);
		}

		@Override
		public void onSetFailure(String error) {
			logger.error("sdp set failure " + id + ": " + error);
		}

		@Override
		public void onIceCandidate(IceCandidate candidate) {
			executor.execute(() -> {
				if (signaling != null) {
					// Each candidate is forwarded as soon as it is found, tagged with this
					// session's peer id.
					client().sendIceCandidate(id, candidate);
				}
			});
		}

		@Override
		public void onAddStream(MediaStream stream) {
			// The listener is read into a local variable once, so a close that sets it to null
			// between the check and the call does not affect this callback.
			RoomListener l = listener;
			if (l != null) {
				l.onAddRemoteStream(stream, id);
			}
		}

		@Override
		public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
			MediaStreamTrack track = receiver.track();
			RoomListener l = listener;
			// Only video tracks are reported to the listener; other tracks are ignored here.
			if (l != null && track instanceof VideoTrack) {
				l.onAddTrack((VideoTrack) track, id);
			}
		}

		@Override
		public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
			logger.info("ice " + id + ": " + newState);
		}

		@Override
		public void onSignalingChange(PeerConnection.SignalingState newState) {
		}

		@Override
		public void onIceConnectionReceivingChange(boolean receiving) {
		}

		@Override
		public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
		}

		@Override
		public void onIceCandidatesRemoved(IceCandidate[] candidates) {
		}

		@Override
		public void onRemoveStream(MediaStream stream) {
		}

		@Override
		public void onRenegotiationNeeded() {
		}
	}
}
