package app.ble;

public interface Callback2<TCallbackObject>
{
	void onResult( final TCallbackObject result );
}
