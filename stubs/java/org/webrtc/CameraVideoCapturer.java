// Stand-in for the WebRTC Android library (org.webrtc, io.github.webrtc-sdk:android): its native library cannot load on a JVM.
// Pure Java, only the members the app calls, under their real names.
package org.webrtc;

import android.content.Context;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraOpening(String cameraName);
    }

    /** A camera capturer of the stand-in: it reports start/stop to the observer and delivers no frames. */
    class Capturer implements CameraVideoCapturer {
        public final String deviceName;
        public CapturerObserver observer;
        public boolean capturing;

        public Capturer(String deviceName) {
            this.deviceName = deviceName;
        }

        public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver capturerObserver) {
            observer = capturerObserver;
        }

        public void startCapture(int width, int height, int framerate) {
            capturing = true;
            if (observer != null) observer.onCapturerStarted(true);
        }

        public void stopCapture() {
            capturing = false;
            if (observer != null) observer.onCapturerStopped();
        }

        public void changeCaptureFormat(int width, int height, int framerate) {
        }

        public void dispose() {
            observer = null;
        }

        public boolean isScreencast() {
            return false;
        }
    }
}
