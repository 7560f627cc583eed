/*
 * Listener that ignores both animation events; the animators use it so their listener field is
 * never null.
 */
package chart.animation;

import lecho.lib.hellocharts.animation.ChartAnimationListener;

public class NoOpChartListener implements ChartAnimationListener {
    public NoOpChartListener() {
    }

    @Override
    public void onAnimationStarted() {
    }

    @Override
    public void onAnimationFinished() {
    }
}
