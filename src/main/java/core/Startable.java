package core;

/**
 * Something that starts its pending work once it is ready.
 */
public interface Startable {
    void startPendingTasks();
}
