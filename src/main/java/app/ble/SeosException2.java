package app.ble;

public class SeosException2 extends Exception
{

	public SeosException2( String message )
	{
		super( message );
	}

	public SeosException2( String message, Throwable cause )
	{
		super( message, cause );
	}
}
