/*
 * Opens the camera on first use, attaches the preview surface and sets it up, and can ask for
 * single preview frames. Both methods are synchronized on the manager, so the camera field and the
 * two flags change under one lock. The preview size is chosen only once, the first time initCamera
 * runs. Later calls reuse the open camera and only reattach the surface and reapply the
 * parameters.
 */
package camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import cameraopen.CameraOpener;

import java.io.IOException;

public class CameraManager {

	public final CameraConfigManager configManager;
	public Camera camera;
	public AutoFocusManager autoFocusManager;
	public boolean initialized;
	public boolean previewing;
	
	public final CameraPreviewCallback previewCallback;

	public CameraManager(Context context) {
			this.configManager = new CameraConfigManager(context);
			previewCallback = new CameraPreviewCallback(configManager);
	}
	
	public synchronized void initCamera(SurfaceHolder holder) throws IOException {
		  Camera theCamera = camera;

		  if (theCamera == null) {
		      // -1 asks CameraOpener for the first back-facing camera. A null result means there
		      // is no camera, and that becomes an IOException.
		      theCamera= CameraOpener.open(-1);
	
		   if (theCamera == null) {  throw new IOException(); }
		   camera = theCamera;
		  }

		  // The surface is set again on every call, so a new holder takes effect even when the
		  // camera is already open.
		  theCamera.setPreviewDisplay(holder);
		  if (!initialized) {
		    initialized = true;
		    configManager.initFromCamera(theCamera);
		    
		  }
		  
		  Camera.Parameters parameters = theCamera.getParameters();
		  // The flattened string is a snapshot taken before any changes. It lets the code go back
		  // to the camera's own settings if the new ones are rejected.
		  String parametersFlattened = parameters == null ? null : parameters.flatten() ; // Save these, temporarily
		  try {
		     configManager.applyParameters(theCamera, false);
		  } catch (RuntimeException re) {
		      // Reset:
		      Log.w("d", "Camera rejected parameters. Setting only minimal safe-mode parameters");
		      Log.i("d", "Resetting to saved camera params: " + parametersFlattened);
		      // Reset:
		      if (parametersFlattened != null) {
		          // The saved parameters are restored first, and only then is the safe-mode set
		          // tried. If the camera rejects both, it keeps whatever state it has and no error
		          // is thrown.
		          parameters = theCamera.getParameters();
		          parameters.unflatten(parametersFlattened);
		          try {
		            theCamera.setParameters(parameters);
		            configManager.applyParameters(theCamera, true);
		          } catch (RuntimeException re2) {
		            // Well, darn. Give up
		            Log.w("d", "Camera rejected even safe-mode parameters! No configuration");
		          }
		        }//--parametersFlattened
		   }//--set params

	}//end initCamera

	 
	  public synchronized void requestPreviewFrame(Handler handler, int message) {
	    Camera theCamera = camera;
	    // The request is ignored unless the camera is open and previewing is true.
	    if (theCamera != null && previewing) {
	      // The handler and message id are given to the shared callback before it is armed.
	      // setOneShotPreviewCallback delivers only the next frame, so each frame needs its own
	      // call.
	      previewCallback.handler=handler ;
	      previewCallback.previewMessageId=message;
	      theCamera.setOneShotPreviewCallback(previewCallback);
	    }
	  }
}
