/*
 * Declares the camera and microphone permissions a call needs and requests both together under one
 * request code; PermissionUtils checks the same ALL array.
 */
package net.zennora.voicesdk;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * The runtime permissions a call needs.
 */
public class Permissions {
    public static final String CAMERA = Manifest.permission.CAMERA;
    public static final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    /**
     * The request sends this array as it stands, so the per-permission results come back in this
     * order, camera first.
     */
    public static final String[] ALL = {CAMERA, RECORD_AUDIO};

    public static void requestPermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, ALL, requestCode);
    }
}
