/*
 * Counterpart of HideAnimatorRunnable. It shows the activity's overlay and starts the
 * ObjectAnimator stored as the view's tag unless that animator has already started. Without a view
 * or tag, nothing changes.
 */
package app.callbacks;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alvatro.ctk.activity.MainActivity;

public class ShowAnimatorRunnable implements Runnable {

    public final MainActivity activity;
    public final View view;

    public ShowAnimatorRunnable(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        if (this.view == null || this.view.getTag() == null) {
            return;
        }
        activity.overlayView.setVisibility(View.VISIBLE);
        ObjectAnimator oa = (ObjectAnimator) this.view.getTag();
        if (!oa.isStarted()) {
            oa.start();
        }
    }
}
