package app.ble;

/**
 * Callback that receives a single result value of the chosen type.
 */
public interface ResultCallback<TCallbackObject>
{
	void onResult( final TCallbackObject result );
}
