/*
 * Declares ways to queue Runnable tasks (immediate, front, delayed or only-if-empty) plus removal
 * and status checks, each reporting a boolean.
 */
package app.ble;

public interface TaskScheduler
{
	boolean hasPending();

	boolean isIdle();

	boolean isPaused();

	boolean post( Runnable task );

	boolean postAtFront( Runnable task );

	boolean postDelayed( Runnable task, long delayMs );

	boolean postIfEmpty( Runnable task );

	boolean postSafe( Runnable task, long delayMs );

	boolean postUrgent( Runnable task );

	boolean removeCallbacks( Runnable task );

	boolean removePending( Runnable task );
}
