// Stand-in for the WebRTC Android library (org.webrtc, io.github.webrtc-sdk:android): its native library cannot load on a JVM.
// Pure Java, only the members the app calls, under their real names.
package org.webrtc;

public class VideoFrame {
    public interface Buffer {
        void release();
    }

    public interface I420Buffer extends Buffer {
    }

    private final Buffer buffer;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
    }

    public void release() {
        buffer.release();
    }
}
