/*
 * Maps the TaskScheduler calls onto one Android Handler that a subclass sets, with several calls
 * sharing one Handler method. A task counts as pending whenever the looper's queue is not idle.
 */
package app.ble;

import android.os.Handler;

/**
 * A TaskScheduler that runs its tasks on the Handler its subclass gives it (LooperThread, HandlerHolder).
 */
public abstract class HandlerTaskScheduler implements TaskScheduler {

    /**
     * volatile, so a Handler set on one thread is seen by callers on other threads.
     */
    protected volatile Handler handler;

    @Override
    public boolean hasPending() {
        return !isIdle();
    }

    @Override
    public boolean isIdle() {
        return handler.getLooper().getQueue().isIdle();
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean post(Runnable task) {
        return handler.post(task);
    }

    @Override
    public boolean postAtFront(Runnable task) {
        return handler.postAtFrontOfQueue(task);
    }

    @Override
    public boolean postDelayed(Runnable task, long delayMs) {
        return handler.postDelayed(task, delayMs);
    }

    @Override
    public boolean postIfEmpty(Runnable task) {
        // Every queued copy of the task is dropped before posting, so at most one stays queued.
        handler.removeCallbacks(task);
        return handler.post(task);
    }

    @Override
    public boolean postSafe(Runnable task, long delayMs) {
        return handler.postDelayed(task, delayMs);
    }

    @Override
    public boolean postUrgent(Runnable task) {
        return handler.postAtFrontOfQueue(task);
    }

    @Override
    public boolean removeCallbacks(Runnable task) {
        // Handler.removeCallbacks gives no result, so this always reports true.
        handler.removeCallbacks(task);
        return true;
    }

    @Override
    public boolean removePending(Runnable task) {
        return removeCallbacks(task);
    }

    public void removePending(int what) {
        // Removes messages by their what code, not by Runnable.
        handler.removeMessages(what);
    }

    public void quitLooper() {
        // Messages already due still run and later ones are dropped. Posts made after quitting
        // return false.
        handler.getLooper().quitSafely();
    }

    public void quit() {
        quitLooper();
    }
}
