/*
 * Animates a chart's data change by driving one reusable ValueAnimator from 0 to 1. Each frame
 * passes the fraction to the chart data's update, tells the renderer the viewport changed and
 * schedules a redraw. When the run ends, the data's finish is called and the chart is redrawn once
 * more. The chart is cast to AbstractChartView in both callbacks, so it must be one.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;

import java.util.Objects;

import lecho.lib.hellocharts.animation.ChartAnimationListener;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.Chart;

@SuppressLint("NewApi")
public class ChartDataAnimator implements lecho.lib.hellocharts.animation.ChartDataAnimator, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    public final Chart chart;
    public ValueAnimator animator;
    public ChartAnimationListener listener = new NoOpChartListener();

    public ChartDataAnimator(Chart chart) {
        this.chart = chart;
        this.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        this.animator.addListener(this);
        this.animator.addUpdateListener(this);
    }

//////////////////////////////////////////////////////////////////
// Animator
//////////////////////////////////////////////////////////////////

    @Override
    public void onAnimationStart(Animator animator) {
        // Only checks that a listener is set; setChartAnimationListener replaces null with a no-op
        // listener, so this holds.
        Objects.requireNonNull(this.listener);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        AbstractChartView chartView = (AbstractChartView) this.chart;
        // Also reached after cancelAnimation, since a cancelled Android animator still reports its
        // end, so a cancel finishes the data too.
        chartView.getChartData().finish();
        chartView.getChartRenderer().onChartViewportChanged();
        chartView.postInvalidateOnAnimation();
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
        AbstractChartView chartView = (AbstractChartView) this.chart;
        chartView.getChartData().update(value);
        chartView.getChartRenderer().onChartViewportChanged();
        chartView.postInvalidateOnAnimation();
    }

    @Override
    public void startAnimation(long duration) {
        // A negative duration falls back to the interface default; for example, -1 uses
        // DEFAULT_ANIMATION_DURATION while 0 is kept.
        this.animator.setDuration(duration >= 0 ? duration : DEFAULT_ANIMATION_DURATION);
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
