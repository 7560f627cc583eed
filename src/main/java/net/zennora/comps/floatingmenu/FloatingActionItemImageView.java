/*
 * expand and collapse share one move step that works on the menu axis only. It cancels the
 * opposite animator, then either sets the translation at once or animates it from its current
 * value to the dock or hide value after the given delay. The dock and hide coordinates and the
 * orientation are not set in this class.
 */
package net.zennora.comps.floatingmenu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The view of one menu item. It slides between its dock position and its hide position along
 * the menu axis (translationX or translationY, set by FloatingActionMenu).
 */
public class FloatingActionItemImageView extends ImageView {
    public FloatingActionMenu.Orientation orientation = FloatingActionMenu.Orientation.Vertical;
    public final ObjectAnimator expandAnimator = new ObjectAnimator();
    public final ObjectAnimator collapseAnimator = new ObjectAnimator();
    public int animationDuration;
    public int dockX, dockY, hideX, hideY;

    public FloatingActionItemImageView(Context context) {
        super(context);
    }

    public FloatingActionItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean vertical() {
        return orientation == FloatingActionMenu.Orientation.Vertical;
    }

    public void expand(boolean animated, int delay) {
        // A Vertical orientation uses the Y values and translationY; any other orientation uses X.
        move(expandAnimator, collapseAnimator, vertical() ? dockY : dockX, animated, delay);
    }

    public void collapse(boolean animated, int delay) {
        move(collapseAnimator, expandAnimator, vertical() ? hideY : hideX, animated, delay);
    }

    private void move(ObjectAnimator animator, ObjectAnimator other, int to, boolean animated, int delay) {
        // Cancelling the opposite animator stops a half-run collapse from fighting a new expand.
        // Because the animation starts from the current translation, a reversal continues from
        // wherever the view stopped.
        other.cancel();
        if (!animated) {
            if (vertical()) {
                setTranslationY(to);
            } else {
                setTranslationX(to);
            }
            return;
        }
        animator.setTarget(this);
        // The start value is read when move runs, not when the start delay ends.
        animator.setFloatValues(vertical() ? getTranslationY() : getTranslationX(), to);
        animator.setStartDelay(delay);
        animator.start();
    }
}
