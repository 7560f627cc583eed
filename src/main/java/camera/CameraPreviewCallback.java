/*
 * Forwards a camera preview frame, with the resolution held by the shared config manager, to
 * whatever handler is registered. Delivery is one-shot: after sending, the handler is cleared, so
 * callers must set handler and previewMessageId again for each frame they want.
 */
package camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class CameraPreviewCallback implements Camera.PreviewCallback {
	public static final String TAG = CameraPreviewCallback.class.getSimpleName();

	  public final CameraConfigManager configManager;
	  public Handler handler=null;
	  public int previewMessageId=0;

	  public CameraPreviewCallback(CameraConfigManager configManager) {
	    this.configManager = configManager;
	  }

	  @Override
	  public void onPreviewFrame(byte[] data, Camera camera) {
	    Point cameraResolution = configManager.cameraResolution;
	    Handler thehandler = handler ;
	    if (cameraResolution != null && thehandler != null) {
	      // Message arg1 and arg2 carry width and height, and obj carries the raw frame bytes.
	      Message message = thehandler.obtainMessage(previewMessageId, cameraResolution.x,	    		  
	          cameraResolution.y, data);
	      message.sendToTarget();
	      // Later frames only log until a new handler is set.
	      handler = null;
	    } else { Log.d(TAG, "Got preview callback, but no handler or resolution available"); }
	  }

	}
