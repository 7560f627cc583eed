// Stand-in for the WebRTC Android library (org.webrtc, io.github.webrtc-sdk:android): its native library cannot load on a JVM.
// Pure Java, only the members the app calls, under their real names.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    public AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }
}
