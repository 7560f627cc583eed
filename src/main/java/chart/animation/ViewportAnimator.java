package chart.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;

import java.util.Objects;

import chart.ChartView;
import lecho.lib.hellocharts.model.Viewport;

/**
 * Moves the chart's viewport from startViewport to targetViewport over 300 ms.
 */
@SuppressLint("NewApi")
public class ViewportAnimator implements ViewportChartAnimator, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    public final ChartView chart;
    public ValueAnimator animator;
    public Viewport startViewport = new Viewport();
    public Viewport targetViewport = new Viewport();
    public Viewport currentViewport = new Viewport();
    public AnimationListener listener = new NoOpChartListener();

    public ViewportAnimator(ChartView chart) {
        this.chart = chart;
        this.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        this.animator.addListener(this);
        this.animator.addUpdateListener(this);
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
        // The end applies targetViewport itself rather than an interpolated copy.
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

        // Each of the four fields is interpolated linearly. For example, start 0, target 10 and
        // fraction 0.3 give 3.
        float diffLeft = (this.targetViewport.a - this.startViewport.a) * value;
        float diffTop = (this.targetViewport.b - this.startViewport.b) * value;
        float diffRight = (this.targetViewport.c - this.startViewport.c) * value;
        float diffBottom = (this.targetViewport.d - this.startViewport.d) * value;

        // The same currentViewport instance is refilled and passed on every frame.
        this.currentViewport.k(this.startViewport.a + diffLeft, this.startViewport.b + diffTop, this.startViewport.c + diffRight, this.startViewport.d + diffBottom);
        this.chart.setCurrentViewport(this.currentViewport);
    }
}
