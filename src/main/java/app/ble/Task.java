package app.ble;

/**
 * A unit of work that runs with no arguments and returns no result.
 */
public interface Task {
    void run();
}
