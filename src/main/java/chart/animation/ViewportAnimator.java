/*
 * Animates a chart's visible viewport from a start rectangle to a target one. startAnimation sets
 * the animator's own start and target viewports from the arguments, sets the duration and starts
 * the ValueAnimator. Each frame sets currentViewport to a linear blend of the two by the animated
 * fraction and hands it to the chart. The end callback sets the target itself, which also happens
 * after a cancel, since a cancelled Android animator still reports its end.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;

import java.util.Objects;

import lecho.lib.hellocharts.animation.ChartAnimationListener;
import lecho.lib.hellocharts.animation.ChartViewportAnimator;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.Chart;

@SuppressLint("NewApi")
public class ViewportAnimator implements ChartViewportAnimator, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    public final Chart chart;
    public ValueAnimator animator;
    public Viewport startViewport = new Viewport();
    public Viewport targetViewport = new Viewport();
    /**
     * Updated in place every frame rather than reallocated, so the chart receives the same object
     * on each update.
     */
    public Viewport currentViewport = new Viewport();
    public ChartAnimationListener listener = new NoOpChartListener();

    public ViewportAnimator(Chart chart) {
        this.chart = chart;
        this.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        this.animator.addListener(this);
        this.animator.addUpdateListener(this);
        // Initial duration only; each startAnimation call sets its own, and the two-argument form
        // also uses 300 ms.
        this.animator.setDuration(300L);
    }

//////////////////////////////////////////////////////////////////
// Animator
//////////////////////////////////////////////////////////////////

    @Override
    public void onAnimationStart(Animator animator) {
        Objects.requireNonNull(this.listener);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.chart.setCurrentViewport(this.targetViewport);
        Objects.requireNonNull(this.listener);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = animator.getAnimatedFraction();

        float diffLeft = (this.targetViewport.left - this.startViewport.left) * value;
        float diffTop = (this.targetViewport.top - this.startViewport.top) * value;
        float diffRight = (this.targetViewport.right - this.startViewport.right) * value;
        float diffBottom = (this.targetViewport.bottom - this.startViewport.bottom) * value;

        // Each edge moves linearly; for example, start left 0, target left 100 and fraction 0.25
        // give a left of 0 + 100 * 0.25 = 25.
        this.currentViewport.set(this.startViewport.left + diffLeft, this.startViewport.top + diffTop, this.startViewport.right + diffRight, this.startViewport.bottom + diffBottom);
        this.chart.setCurrentViewport(this.currentViewport);
    }

    @Override
    public void startAnimation(Viewport startViewport, Viewport targetViewport) {
        startAnimation(startViewport, targetViewport, 300L);
    }

    @Override
    public void startAnimation(Viewport startViewport, Viewport targetViewport, long duration) {
        this.startViewport.set(startViewport);
        this.targetViewport.set(targetViewport);
        this.animator.setDuration(duration);
        this.animator.start();
    }

    @Override
    public boolean isAnimationStarted() {
        return this.animator.isStarted();
    }

    @Override
    public void cancelAnimation() {
        this.animator.cancel();
    }

    @Override
    public void setChartAnimationListener(ChartAnimationListener listener) {
        this.listener = listener == null ? new NoOpChartListener() : listener;
    }
}
