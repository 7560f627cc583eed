/*
 * Computed once at class load: true when the platform is API 21 or newer.
 */
package net.zennora.comps.floatingmenu;

import android.os.Build;

public class FloatingCompat {
    /** View.setStateListAnimator exists from API 21. */
    public static final boolean supportsStateAnimator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
}
