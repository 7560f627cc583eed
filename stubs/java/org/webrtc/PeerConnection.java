// Stand-in for the WebRTC Android library (org.webrtc, io.github.webrtc-sdk:android): its native library cannot load on a JVM.
// Pure Java, only the members the app calls, under their real names.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A peer connection without media transport: it writes SDP offers/answers from the streams added,
 * reads the remote SDP back into remote streams, gathers one host ICE candidate after the local
 * description is set and reports CONNECTED once both descriptions and a remote candidate are in.
 * Observer callbacks come on the connection own thread, as the real library uses its signaling thread.
 */
public class PeerConnection {
    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    public static class IceServer {
        private IceServer(List<String> urls, String username, String password) {
        }

        public static Builder builder(String uri) {
            return new Builder(Collections.singletonList(uri));
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public RTCConfiguration(List<IceServer> iceServers) {
        }
    }

    private final Observer observer;
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> new Thread(r, "pc-signaling"));
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<MediaStreamTrack> senders = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;

    /**
     * The configuration is ignored here, so ICE servers and other settings have no effect; the
     * real connection hands them to the native stack.
     */
    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        localStreams.add(stream);
        return true;
    }

    public RtpSender addTrack(MediaStreamTrack track) {
        senders.add(track);
        return new RtpSender(track);
    }

    public static class RtpSender {
        RtpSender(MediaStreamTrack track) {
        }
    }

    /**
     * Both create calls ignore their constraints here and write only the minimal SDP of writeSdp,
     * while the real library reads the constraints and produces full SDP with codecs and ICE
     * credentials.
     */
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        nativeCreateAnswer(sdpObserver, constraints);
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        nativeSetLocalDescription(sdpObserver, sdp);
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        nativeCreateOffer(sdpObserver, constraints);
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        nativeSetRemoteDescription(sdpObserver, sdp);
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        return nativeAddIceCandidate(candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp);
    }

    private void nativeCreateOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        thread.execute(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, writeSdp())));
    }

    private void nativeCreateAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        thread.execute(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer called without remote offer");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, writeSdp()));
        });
    }

    private void nativeSetLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        thread.execute(() -> {
            localDescription = sdp;
            // Any type other than OFFER, PRANSWER included, goes straight to STABLE here, where
            // the real library enters a provisional-answer state; one loopback host candidate then
            // follows at once instead of real network gathering.
            changeSignaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            String mid = sdp.description.contains("a=mid:audio") ? "audio" : "video";
            observer.onIceCandidate(new IceCandidate(mid, 0,
                    "candidate:1 1 udp 2122260223 127.0.0.1 " + (9000 + (hashCode() & 0xfff)) + " typ host generation 0"));
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            checkConnected();
        });
    }

    private void nativeSetRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        thread.execute(() -> {
            if (sdp.description == null || !sdp.description.startsWith("v=0")) {
                sdpObserver.onSetFailure("SessionDescription is NULL or not an SDP");
                return;
            }
            remoteDescription = sdp;
            changeSignaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            MediaStream remote = readRemoteStream(sdp.description);
            if (remote != null) {
                observer.onAddStream(remote);
                for (VideoTrack track : remote.videoTracks) {
                    // onAddTrack fires only for video tracks here, and readRemoteStream puts every
                    // msid track into one stream named by the first, while the real library
                    // reports a receiver for each track.
                    observer.onAddTrack(new RtpReceiver(track), new MediaStream[]{remote});
                }
            }
            checkConnected();
        });
    }

    private boolean nativeAddIceCandidate(String sdpMid, int sdpMLineIndex, String iceCandidateSdp) {
        if (iceCandidateSdp == null || !iceCandidateSdp.startsWith("candidate:")) {
            return false;
        }
        thread.execute(() -> {
            remoteCandidates.add(new IceCandidate(sdpMid, sdpMLineIndex, iceCandidateSdp));
            checkConnected();
        });
        return true;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public void close() {
        nativeClose();
    }

    private void nativeClose() {
        thread.execute(() -> {
            changeSignaling(SignalingState.CLOSED);
            iceConnectionState = IceConnectionState.CLOSED;
            observer.onIceConnectionChange(IceConnectionState.CLOSED);
        });
        thread.shutdown();
    }

    private void changeSignaling(SignalingState state) {
        if (signalingState != state) {
            signalingState = state;
            observer.onSignalingChange(state);
        }
    }

    /**
     * ICE goes to CHECKING and then CONNECTED as soon as both descriptions and any remote
     * candidate exist, with no connectivity checks; COMPLETED, FAILED and DISCONNECTED are never
     * reported here.
     */
    private void checkConnected() {
        if (iceConnectionState == IceConnectionState.NEW && localDescription != null && remoteDescription != null
                && !remoteCandidates.isEmpty()) {
            iceConnectionState = IceConnectionState.CHECKING;
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            iceConnectionState = IceConnectionState.CONNECTED;
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    private String writeSdp() {
        StringBuilder sb = new StringBuilder("v=0\r\no=- " + Math.abs(UUID.randomUUID().getMostSignificantBits())
                + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        List<String[]> audio = new ArrayList<>();
        List<String[]> video = new ArrayList<>();
        for (MediaStream stream : localStreams) {
            for (AudioTrack t : stream.audioTracks) audio.add(new String[]{stream.getId(), t.id()});
            for (VideoTrack t : stream.videoTracks) video.add(new String[]{stream.getId(), t.id()});
        }
        for (MediaStreamTrack t : senders) {
            (t instanceof VideoTrack ? video : audio).add(new String[]{"stream", t.id()});
        }
        writeSection(sb, "audio", "111", audio);
        writeSection(sb, "video", "96", video);
        return sb.toString();
    }

    private static void writeSection(StringBuilder sb, String kind, String payload, List<String[]> tracks) {
        sb.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(payload).append("\r\n")
                .append("c=IN IP4 0.0.0.0\r\na=mid:").append(kind).append("\r\n")
                .append(tracks.isEmpty() ? "a=recvonly\r\n" : "a=sendrecv\r\n");
        for (String[] t : tracks) {
            sb.append("a=msid:").append(t[0]).append(" ").append(t[1]).append("\r\n");
        }
    }

    private static MediaStream readRemoteStream(String sdp) {
        MediaStream stream = null;
        String kind = null;
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("m=")) {
                kind = line.substring(2, line.indexOf(" "));
            } else if (line.startsWith("a=msid:")) {
                String[] ids = line.substring(7).split(" ");
                if (stream == null) stream = new MediaStream(ids[0]);
                if ("video".equals(kind)) stream.addTrack(new VideoTrack(ids[1]));
                else stream.addTrack(new AudioTrack(ids[1]));
            }
        }
        return stream;
    }
}
