/*
 * Holds one global flag that enable turns on and nothing here turns off.
 */
package app.ble;

public class TestFlags
{

	public static boolean enabled;

	private TestFlags()
	{
	}

	public static void enable()
	{
		enabled = true;
	}

}
