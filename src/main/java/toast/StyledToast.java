/*
 * Builds toasts from a custom layout: a frame background that can be tinted, an optional icon, and
 * text in a shared typeface and size. makeToast does the work. The error, info and success helpers
 * only pick the icon and frame color resources and always tint the frame. Static fields hold
 * settings shared by every call, and while stacking is off each new toast cancels the one made
 * before it.
 */
package toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;

import androidx.core.content.ContextCompat;
import es.dmoral.toasty.R;

@SuppressLint("InflateParams")
public class StyledToast {
    /**
     * Written only while allowStacking is false, so it holds the toast from the last call made
     * under that setting.
     */
    public static Toast lastToast = null;
    public static boolean allowStacking = true;
    /**
     * When true, the icon is filtered to the text color, so icon and text match.
     */
    public static boolean tintIcon = true;

    public static Typeface typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    /**
     * Applied in sp by makeToast, so the size follows the user's font scale.
     */
    public static int textSize = 16; // in sp

    @SuppressLint("ShowToast")
    public static Toast makeToast(Context context, CharSequence message, Drawable icon, @ColorInt int tintColor, @ColorInt int textColor, int duration, boolean withIcon, boolean shouldTint) {
        // makeText with empty text supplies a Toast with the duration set; its view is replaced
        // with the custom layout below.
        final Toast currentToast = Toast.makeText(context, "", duration);
        final View toastLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_layout, null);
        final ImageView toastIcon = toastLayout.findViewById(R.id.toast_icon);
        final TextView toastTextView = toastLayout.findViewById(R.id.toast_text);

        Drawable frameDrawable;

        if (shouldTint) {
            frameDrawable = (NinePatchDrawable) ContextCompat.getDrawable(context, R.drawable.toast_frame);
            // SRC_IN keeps the frame's shape from its alpha and paints every visible pixel in the
            // tint color.
            frameDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        } else {
            frameDrawable = ContextCompat.getDrawable(context, R.drawable.toast_frame);
        }

        toastLayout.setBackground(frameDrawable);

        if (withIcon) {
            // An icon is required only when withIcon is true; with false, the icon view is hidden
            // and icon may be null.
            if (icon == null)
                throw new IllegalArgumentException("Avoid passing 'icon' as null if 'withIcon' is set to true");

            if (tintIcon) {
                // The filter is set on the drawable that was passed in, so a caller holding the
                // same object sees the tint too.
                icon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            }

            toastIcon.setBackground(icon);
        } else {
            toastIcon.setVisibility(View.GONE);
        }

        toastTextView.setText(message);
        toastTextView.setTextColor(textColor);
        toastTextView.setTypeface(typeface);
        toastTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        currentToast.setView(toastLayout);

        // Cancelling happens when a toast is made, not when it is shown, so making a toast without
        // showing it still cancels the previous one.
        if (!allowStacking) {
            if (lastToast != null) {
                lastToast.cancel();
            }

            lastToast = currentToast;
        }

        return currentToast;
    }

    public static Toast error(Context context, CharSequence message) {
        // Short duration with the icon shown; errorWithDuration supplies the clear icon and the
        // error color.
        return errorWithDuration(context, message, Toast.LENGTH_SHORT, true);
    }

    public static Toast errorWithDuration(Context context, CharSequence message, int duration, boolean withIcon) {
        // The frame takes the error color, and the icon and text take the default text color;
        // frame tinting is always on here.
        return makeToast(
                context,
                message,
                ContextCompat.getDrawable(context, R.drawable.ic_clear_white_24dp),
                ContextCompat.getColor(context, R.color.errorColor),
                ContextCompat.getColor(context, R.color.defaultTextColor),
                duration,
                withIcon,
                true
        );
    }

    public static Toast info(Context context, CharSequence message) {
        return infoWithDuration(context, message, Toast.LENGTH_SHORT, true);
    }

    public static Toast infoWithDuration(Context context, CharSequence message, int duration, boolean withIcon) {
        // Same as the error form, but with the info icon and info color for the frame.
        return makeToast(
                context,
                message,
                ContextCompat.getDrawable(context, R.drawable.ic_info_outline_white_24dp),
                ContextCompat.getColor(context, R.color.infoColor),
                ContextCompat.getColor(context, R.color.defaultTextColor),
                duration,
                withIcon,
                true
        );
    }

    public static Toast success(Context context, CharSequence message) {
        return successWithDuration(context, message, Toast.LENGTH_SHORT, true);
    }

    public static Toast successWithDuration(Context context, CharSequence message, int duration, boolean withIcon) {
        // Same as the error form, but with the check icon and success color for the frame.
        return makeToast(
                context,
                message,
                ContextCompat.getDrawable(context, R.drawable.ic_check_white_24dp),
                ContextCompat.getColor(context, R.color.successColor),
                ContextCompat.getColor(context, R.color.defaultTextColor),
                duration,
                withIcon,
                true
        );
    }
}
