// Stand-in for the WebRTC Android library (org.webrtc, io.github.webrtc-sdk:android): its native library cannot load on a JVM.
// Pure Java, only the members the app calls, under their real names.
package org.webrtc;

import android.content.Context;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
    }

    /** A camera capturer of the stand-in: it reports start/stop to the observer and delivers no frames. */
    class Capturer implements CameraVideoCapturer {
        public CapturerObserver observer;

        public Capturer(String deviceName) {
        }

        public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver capturerObserver) {
            observer = capturerObserver;
        }

        public void startCapture(int width, int height, int framerate) {
            if (observer != null) observer.onCapturerStarted(true);
        }

        public void stopCapture() {
            if (observer != null) observer.onCapturerStopped();
        }

        public void dispose() {
            observer = null;
        }

        public boolean isScreencast() {
            return false;
        }
    }
}
