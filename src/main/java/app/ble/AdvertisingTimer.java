/*
 * Repeats a callback on a TaskScheduler. start() posts a run after periodMs, and each run, while
 * the running flag holds, calls the callback with null and posts itself again. cancel() clears the
 * flag and removes pending posts.
 */
package app.ble;

/** Calls its callback every periodMs on a TaskScheduler until cancelled. */
public class AdvertisingTimer<T> implements Runnable {

    private final TaskScheduler scheduler;
    private final ResultCallback<T> callback;
    private final long periodMs;
    private boolean running;

    public AdvertisingTimer(TaskScheduler scheduler, ResultCallback<T> callback, long periodMs) {
        this.scheduler = scheduler;
        this.callback = callback;
        this.periodMs = periodMs;
    }

    @Override
    public void run() {
        if (running) {
            callback.onResult(null);
            scheduler.postDelayed(this, periodMs);
        }
    }

    public void start() {
        // Without this guard, a second start() would post a second, parallel chain of runs.
        if (!running) {
            running = true;
            scheduler.postDelayed(this, periodMs);
        }
    }

    public void cancel() {
        running = false;
        scheduler.removeCallbacks(this);
    }

    public void stop() {
        cancel();
    }

    public void restart() {
        cancel();
        start();
    }
}
