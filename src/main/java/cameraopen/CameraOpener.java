/*
 * Opens a camera by index and returns null when there is none to open.
 */
package cameraopen;

import android.hardware.Camera;
import android.util.Log;

/**
 * 打开摄像头: cameraId 为 -1 时取第一个后置摄像头 (没有后置时取 0 号)
 */
public class CameraOpener {

    public static Camera open(int cameraId) {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            Log.w("CameraOpener", "No cameras!");
            return null;
        }
        int index = cameraId;
        // For a negative id, index 0 is the default, replaced by the first back-facing camera
        // found. With camera 0 front and camera 1 back, camera 1 opens.
        if (index < 0) {
            index = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < numCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    index = i;
                    break;
                }
            }
        }
        // An index beyond the camera count gives null instead of an exception.
        return index < numCameras ? Camera.open(index) : null;
    }
}
