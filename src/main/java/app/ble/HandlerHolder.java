/*
 * Wraps an existing Android Handler as a scheduler without starting any thread.
 */
package app.ble;

import android.os.Handler;

public class HandlerHolder extends HandlerTaskScheduler
{

	public HandlerHolder( Handler handler )
	{
		this.handler = handler;
	}

}
