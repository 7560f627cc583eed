/*
 * Rotates a pie chart between two angles with a 200 ms ValueAnimator. startAnimation normalizes
 * both angles into [0, 360) and starts it. Each frame interpolates linearly from start to target,
 * wraps the result into [0, 360) and sets it as a whole-degree rotation, and the end callback
 * snaps to the target. The second argument is used as the final angle, not as an offset added to
 * the start.
 */
package chart.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;

import java.util.Objects;

import lecho.lib.hellocharts.animation.ChartAnimationListener;
import lecho.lib.hellocharts.animation.PieChartRotationAnimator;
import lecho.lib.hellocharts.view.PieChartView;

@SuppressLint("NewApi")
public class PieChartAnimator implements PieChartRotationAnimator, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    public final PieChartView chart;
    public ValueAnimator animator;
    public float startAngle = 0.0F;
    public float targetAngle = 0.0F;

    public ChartAnimationListener listener = new NoOpChartListener();

    public PieChartAnimator(PieChartView chart) {
        this.chart = chart;
        this.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        this.animator.setDuration(200L);
        this.animator.addListener(this);
        this.animator.addUpdateListener(this);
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
        // Runs after a cancel too, since a cancelled animator still reports its end, so cancelling
        // jumps straight to the target.
        this.chart.setChartRotation((int) this.targetAngle, false);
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
        float angle = animator.getAnimatedFraction();
        // The interpolation is direct, not along the shorter arc: going from 350 to 10, the
        // midpoint is 350 + (10 - 350) * 0.5 = 180.
        angle = this.startAngle + (this.targetAngle - this.startAngle) * angle;
        // Adding 360 before the second modulo keeps negative angles in range; for example, -30
        // gives (-30 + 360) % 360 = 330.
        angle = (angle % 360.0F + 360.0F) % 360.0F;
        // The int cast truncates toward zero, so 12.9 degrees is set as 12.
        this.chart.setChartRotation((int) angle, false);
    }

    @Override
    public void startAnimation(float startAngle, float angleToRotate) {
        this.startAngle = (startAngle % 360.0F + 360.0F) % 360.0F;
        this.targetAngle = (angleToRotate % 360.0F + 360.0F) % 360.0F;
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
