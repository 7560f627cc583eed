// Stand-in for the WebRTC Android library (org.webrtc, io.github.webrtc-sdk:android): its native library cannot load on a JVM.
// Pure Java, only the members the app calls, under their real names.
package org.webrtc;

public class VideoSource extends MediaSource {
    private final CapturerObserver capturerObserver = new CapturerObserver() {
        public void onCapturerStarted(boolean success) { }
        public void onCapturerStopped() { }
    };

    public VideoSource(long nativeSource) {
        super(nativeSource);
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }
}
