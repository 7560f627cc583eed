package chart.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;

import java.util.Objects;

import chart.ChartView;
import lecho.lib.hellocharts.view.AbstractChartView;

/**
 * Drives chart data from fraction 0 to 1. The chart must be an AbstractChartView, or the casts
 * below throw.
 */
@SuppressLint("NewApi")
public class ChartDataAnimator implements ChartAnimator, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    public final ChartView chart;
    public ValueAnimator animator;
    public AnimationListener listener = new NoOpChartListener();

    public ChartDataAnimator(ChartView chart) {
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
        // This is only a null check and the listener is never called. Setting listener to null
        // makes start and end throw.
        Objects.requireNonNull(this.listener);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ChartView chart = this.chart;
        AbstractChartView chartView = (AbstractChartView) chart;
        chartView.getChartData().b();
        chartView.d.b();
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
        ChartView chart = this.chart;
        float value = animator.getAnimatedFraction();
        AbstractChartView chartView = (AbstractChartView) chart;
        // The animated fraction, from 0 to 1, goes to the chart data, and the view then redraws on
        // the next animation frame.
        chartView.getChartData().a(value);
        chartView.d.b();
        chartView.postInvalidateOnAnimation();
    }
}
