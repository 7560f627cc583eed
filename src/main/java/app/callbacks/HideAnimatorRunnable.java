/*
 * Undoes ShowAnimatorRunnable for one tagged card. It hides the activity's overlay, cancels the
 * ObjectAnimator stored in the view's tag if it has started, and resets the card to the menu
 * background color.
 */
package app.callbacks;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.MainActivity;

public class HideAnimatorRunnable implements Runnable {
    public final MainActivity activity;
    public final View view;

    public HideAnimatorRunnable(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // A missing view or tag returns before the overlay is touched, so the overlay stays as it
        // was.
        if (this.view == null || this.view.getTag() == null) {
            return;
        }
        activity.overlayView.setVisibility(View.GONE);
        ObjectAnimator oa = (ObjectAnimator) this.view.getTag();
        if (oa.isStarted()) {
            oa.cancel();
        }
        // The view must be a CardView; any other type throws ClassCastException.
        CardView cardView = (CardView) this.view;
        cardView.setCardBackgroundColor(ContextCompat.getColor(BaseApp.app, R.color.color_menu));
    }
}
