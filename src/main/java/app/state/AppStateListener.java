package app.state;

/**
 * Hears AppState changes (record state, channel). Nothing is abstract: listeners override what
 * they need.
 */
public interface AppStateListener {
    default void onStateChanged(AppState state) {
    }
}
