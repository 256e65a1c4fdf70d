/*
 * A checked exception carrying a message and, optionally, its cause.
 */
package app.ble;

public class CommunicationException extends Exception
{

	public CommunicationException( String message )
	{
		super( message );
	}

	public CommunicationException( String message, Throwable cause )
	{
		super( message, cause );
	}
}
