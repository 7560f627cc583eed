// Stand-in for the WebRTC Android library (org.webrtc, io.github.webrtc-sdk:android): its native library cannot load on a JVM.
// Pure Java, only the members the app calls, under their real names.
package org.webrtc;

import android.hardware.Camera;

/** Lists the cameras of the legacy android.hardware.Camera API. */
public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator(boolean captureToTexture) {
    }

    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(i);
        }
        return names;
    }

    private int facing(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(deviceName), info);
        return info.facing;
    }

    public boolean isFrontFacing(String deviceName) {
        return facing(deviceName) == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraVideoCapturer.Capturer(deviceName);
    }
}
