/*
 * Runs a dedicated thread with its own Android Looper and exposes it as a HandlerTaskScheduler.
 * start builds the object, invokes a no-argument Thread method found by reflection, then waits
 * until the thread has set handler. quitLooper posts a task that stops the loop on that thread.
 */
package app.ble;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LooperThread extends HandlerTaskScheduler
{

	private static final Logger LOG = LoggerFactory.getLogger( LooperThread.class );

	private final Thread thread = new Thread()
	{
		@Override
		public void run()
		{
			Looper.prepare();
			// Created after Looper.prepare, so the Handler binds to this thread's looper.
			handler = new Handler();
			// Signals the starting thread that handler is now set.
			getSemaphore( LooperThread.this ).release();
			Looper.loop();
		}
	};

	private final Semaphore semaphore;

	public LooperThread( String name )
	{
		thread.setName( name );
		semaphore = new Semaphore( 0 );
	}

	private TaskScheduler startAndAwait()
	{
		try {
			Method method = Thread.class.getMethod( ReflectionNames.decodePair( "57%7:", 'R', '\u0090', '\0' ) );
			try {
				method.invoke( thread );
			}
			catch (InvocationTargetException e) {
				// Unwraps the reflective wrapper so the caller sees the original exception.
				throw e.getCause();
			}

			// spin until the looper thread has created its handler
			while (handler == null) {
				// tryAcquire does not block, so this loop keeps polling until handler is non-null.
				semaphore.tryAcquire();
			}
			return this;
		}
		catch (Throwable t) {
			throw rethrow( t );
		}
	}

	public static Semaphore getSemaphore( LooperThread me )
	{
		return me.semaphore;
	}

	public static final TaskScheduler start( String name )
	{
		return new LooperThread( name ).startAndAwait();
	}

	public static Logger getLogger()
	{
		return LOG;
	}

	public boolean isThreadAlive()
	{
		return thread.isAlive();
	}

	@Override
	public void quitLooper()
	{
		// The quit runs on the looper thread after tasks already queued, and relies on handler
		// having been set by start.
		handler.post( new QuitLooperRunnable() );
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
	{
		throw (T) thrown;
	}

	private class QuitLooperRunnable implements Runnable
	{
		@Override
		public void run()
		{
			try {
				getLogger();
				handler.getLooper().quit();
			}
			catch (Exception e) {
				// ignored
			}
		}
	}

}
