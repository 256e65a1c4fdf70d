/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package app.ble;

public class StateException extends RuntimeException
{

	public StateException( String msg )
	{
		super( msg );
	}

}
