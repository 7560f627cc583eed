package chart.animation;

/**
 * Default listener, so the animators' listener field starts non-null.
 */
public class NoOpChartListener implements AnimationListener {
    public NoOpChartListener() {
    }
}
