/*
 * Picks a camera preview size once from the screen size, then writes it, with autofocus when
 * allowed, into the camera's parameters. initFromCamera must run before applyParameters, because
 * applyParameters does nothing while cameraResolution is still null.
 */
package camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 按屏幕大小选预览尺寸: 支持的尺寸从大到小, 取第一个不超过屏幕的
 */
public class CameraConfigManager {
    public final Context context;
    public Point screenResolution;
    public Point cameraResolution;

    public CameraConfigManager(Context context) {
        this.context = context;
    }

    public void initFromCamera(Camera camera) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenResolution = new Point();
        manager.getDefaultDisplay().getSize(screenResolution);
        // A copy is sorted, not the list the camera returned. Candidates are tried in the order
        // SizeComparator gives.
        List<Camera.Size> sizes = new ArrayList<>(camera.getParameters().getSupportedPreviewSizes());
        Collections.sort(sizes, new SizeComparator(this));
        // This is the fallback when no size fits the screen: the last size in sorted order, or the
        // camera's current preview size when it lists none.
        Camera.Size best = sizes.isEmpty() ? camera.getParameters().getPreviewSize() : sizes.get(sizes.size() - 1);
        for (Camera.Size size : sizes) {
            // Width is compared with the longer screen side and height with the shorter one, so
            // portrait and landscape screens give the same answer. For an 800x1280 screen,
            // 1920x1080 fails and 1280x720 fits.
            if (size.width <= Math.max(screenResolution.x, screenResolution.y)
                    && size.height <= Math.min(screenResolution.x, screenResolution.y)) {
                best = size;
                break;
            }
        }
        cameraResolution = new Point(best.width, best.height);
    }

    public void applyParameters(Camera camera, boolean safeMode) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null || cameraResolution == null) return;
        // Safe mode skips the focus mode and sets only the preview size. CameraManager uses it on
        // its retry after the camera rejects the full parameters.
        if (!safeMode) {
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        // The camera can reject these parameters with a RuntimeException. Nothing here catches it;
        // the caller does.
        camera.setParameters(parameters);
    }
}
