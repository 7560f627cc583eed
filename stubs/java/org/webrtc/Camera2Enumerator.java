// Stand-in for the WebRTC Android library (org.webrtc, io.github.webrtc-sdk:android): its native library cannot load on a JVM.
// Pure Java, only the members the app calls, under their real names.
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/** Lists the cameras the system CameraManager reports. */
public class Camera2Enumerator implements CameraEnumerator {
    final CameraManager cameraManager;

    public Camera2Enumerator(Context context) {
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public String[] getDeviceNames() {
        try {
            return cameraManager.getCameraIdList();
        } catch (CameraAccessException e) {
            return new String[0];
        }
    }

    private Integer facing(String deviceName) {
        try {
            return cameraManager.getCameraCharacteristics(deviceName).get(CameraCharacteristics.LENS_FACING);
        } catch (CameraAccessException e) {
            return null;
        }
    }

    public boolean isFrontFacing(String deviceName) {
        Integer facing = facing(deviceName);
        return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraVideoCapturer.Capturer(deviceName);
    }
}
