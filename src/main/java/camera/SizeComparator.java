/*
 * Orders camera sizes by pixel area, largest first, and the constructor ignores its argument.
 */
package camera;

import android.hardware.Camera;

import java.util.Comparator;

public class SizeComparator implements Comparator<Camera.Size> {
	public SizeComparator(CameraConfigManager configManager){

	}
	
	@Override
	public int compare(Camera.Size a, Camera.Size b) {
	    // Equal areas compare as 0, e.g. 640x480 and 480x640 both give 307200.
	    int aPixels = a.height * a.width;
	    int bPixels = b.height * b.width;
	    if (bPixels < aPixels) {
	      return -1;
	    }
	    if (bPixels > aPixels) {
	      return 1;
	    }
	    return 0;
	}
	
}
