/*
 * A builder that sets title, text, duration and colour on a single Alert. show() attaches it to
 * the window of the activity from the latest create() and detaches it after the duration, with no
 * animations, unlike the library's slide-in and slide-out.
 */
package com.tapadoo.alerter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the Tapadoo Alerter library (com.tapadoo.android:alerter, not on Maven Central):
 * only the members the app calls. create() removes an alert still showing in the activity's
 * window; show() adds the new one on top of the window content and removes it after its duration.
 */
public final class Alerter {
    private static WeakReference<Activity> activityWeakReference;
    private Alert alert;

    private Alerter() {
    }

    public static Alerter create(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity cannot be null!");
        }
        Alerter alerter = new Alerter();
        clearCurrent(activity);
        activityWeakReference = new WeakReference<>(activity);
        alerter.alert = new Alert(activity);
        return alerter;
    }

    public static void clearCurrent(Activity activity) {
        View old = activity.getWindow().getDecorView().findViewById(R.id.flAlertBackground);
        if (old != null && old.getWindowToken() != null) {
            ((ViewGroup) old.getParent()).removeView(old);
            Log.d(Alerter.class.getSimpleName(), activity.getString(R.string.msg_alert_cleared));
        } else {
            Log.d(Alerter.class.getSimpleName(), activity.getString(R.string.msg_no_alert_showing));
        }
    }

    public Alerter setTitle(CharSequence title) {
        alert.setTitle(title);
        return this;
    }

    public Alerter setText(CharSequence text) {
        alert.setText(text);
        return this;
    }

    public Alerter setDuration(long milliseconds) {
        alert.setDuration(milliseconds);
        return this;
    }

    public Alerter setBackgroundColorInt(int colorInt) {
        alert.setAlertBackgroundColor(colorInt);
        return this;
    }

    public Alert show() {
        final Activity activity = activityWeakReference == null ? null : activityWeakReference.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                    decor.addView(alert, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    alert.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (alert.getParent() != null) {
                                ((ViewGroup) alert.getParent()).removeView(alert);
                            }
                        }
                    }, alert.getDuration());
                }
            });
        }
        return alert;
    }
}
