package app.ble;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractQueue;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Queue;

public class PreferenceQueue extends AbstractQueue<PendingOperation>
		implements Queue<PendingOperation>
{

	public static String sKeyOne = "";

	public static String sKeyTwo = "";

	public static String sKeyThree = "";

	public static String sKeyFour = "";

	static
	{
		sKeyOne = TextCipher.decodeSingleInterned( sKeyOne, '\u008f', '\u0003' );
		sKeyTwo = TextCipher.decodeSingleInterned( sKeyTwo, '\u0014', '\u0004' );
		sKeyThree = TextCipher.decodePairInterned( sKeyThree, '3', '4', '\0' );
		sKeyFour = TextCipher.decodePairInterned( sKeyFour, '\t', '\u0099', '\0' );
	}

	private final Context context;


	public PreferenceQueue( Context context )
	{
		this.context = context;
	}

	public SharedPreferences getPreferences() throws Throwable
	{
		String name = TextCipher.decodePairInterned( "", '\u00a3', '\u009b', '\u0001' );
		Method method = Context.class.getMethod( ReflectionNames.decodeSingle( "", '<', '\u0001' ), String.class, int.class );
		try {
			return (SharedPreferences) method.invoke( context, name, 0 );
		}
		catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	@Override
	public PendingOperation peek()
	{
		try {
			String characteristicUuid;
			String serviceUuid;
			String propertyKind;

			SharedPreferences preferences = getPreferences();
			String key = TextCipher.decodeSingleInterned( "", '\u00be', '\u0004' );
			Method method = SharedPreferences.class.getMethod(
					ReflectionNames.decodeSingle( "", '\u0097', '\u0005' ),
					String.class, String.class );
			try {
				characteristicUuid = (String) method.invoke( preferences, key, null );
			}
			catch (InvocationTargetException e) {
				throw e.getCause();
			}

			preferences = getPreferences();
			key = TextCipher.decodePairInterned( "", '\u00e9', 'w', '\u0003' );
			method = SharedPreferences.class.getMethod( ReflectionNames.decodePair( "", 'p', '\u0098', '\u0003' ), String.class, String.class );
			try {
				serviceUuid = (String) method.invoke( preferences, key, null );
			}
			catch (InvocationTargetException e) {
				throw e.getCause();
			}

			preferences = getPreferences();
			key = TextCipher.decodeSingleInterned( "", '\u0019', '\u0001' );
			method = SharedPreferences.class.getMethod( ReflectionNames.decodePair( "", '\u00ba', '\u00d6', '\u0003' ), String.class, String.class );
			try {
				propertyKind = (String) method.invoke( preferences, key, null );
			}
			catch (InvocationTargetException e) {
				throw e.getCause();
			}

			if (characteristicUuid != null) {
				return new PendingOperation( serviceUuid, characteristicUuid, CommunicationChannel.PropertyKind.fromString( propertyKind ) );
			}
			return null;
		}
		catch (Throwable t) {
			throw rethrow( t );
		}
	}

	@Override
	public PendingOperation poll()
	{
		try {
			PendingOperation result;
			result = peek();
			if (result != null) {
				SharedPreferences preferences = getPreferences();
				Method method = SharedPreferences.class.getMethod( ReflectionNames.decodeSingle( "", 'F', '\u0004' ) );
				SharedPreferences.Editor editor;
				try {
					editor = (SharedPreferences.Editor) method.invoke( preferences );
				}
				catch (InvocationTargetException e) {
					throw e.getCause();
				}
				editor.remove( TextCipher.decodeSingleInterned( "", '"', '\u0001' ) ).remove( TextCipher.decodeSingleInterned( "", 's', '\0' ) ).commit();
			}
			return result;
		}
		catch (Throwable t) {
			throw rethrow( t );
		}
	}

	@Override
	public boolean offer( PendingOperation characteristicKey )
	{
		try {
			if (characteristicKey == null) {
				throw new IllegalArgumentException( TextCipher.decodePairInterned( "", '{', '\u00f9', '\0' ) );
			}

			if (!isEmpty()) {
				return false;
			}

			SharedPreferences preferences = getPreferences();
			Method method = SharedPreferences.class.getMethod( ReflectionNames.decodeSingle( "", '4', '\u0002' ) );
			SharedPreferences.Editor editor;
			try {
				editor = (SharedPreferences.Editor) method.invoke( preferences );
			}
			catch (InvocationTargetException e) {
				throw e.getCause();
			}
			editor.putString( TextCipher.decodePairInterned( "", '\u00d0', 'q', '\u0003' ), characteristicKey.getCharacteristicUuid() ).putString( TextCipher.decodeSingleInterned( "", '\u00bf', '\u0001' ), characteristicKey.getServiceUuid() ).putString( TextCipher.decodeSingleInterned( "", '\u00f6', '\u0004' ), characteristicKey.getPropertyKind().toString() ).commit();
			return true;
		}
		catch (Throwable t) {
			throw rethrow( t );
		}
	}

	@Override
	public void clear()
	{
		try {
			SharedPreferences preferences = getPreferences();
			Method method = SharedPreferences.class.getMethod( ReflectionNames.decodeSingle( "", '\u0084', '\u0002' ) );
			SharedPreferences.Editor editor;
			try {
				editor = (SharedPreferences.Editor) method.invoke( preferences );
			}
			catch (InvocationTargetException e) {
				throw e.getCause();
			}
			editor.clear().commit();
		}
		catch (Throwable t) {
			throw rethrow( t );
		}
	}

	@Override
	public Iterator<PendingOperation> iterator()
	{
		return (isEmpty() ? Collections.<PendingOperation>emptyList() : Arrays.asList( peek() )).iterator();
	}

	@Override
	public int size()
	{
		try {
			SharedPreferences preferences = getPreferences();
			String key = TextCipher.decodeSingleInterned( "", '\u00eb', '\u0002' );
			Method method = SharedPreferences.class.getMethod( ReflectionNames.decodeSingle( "", '\u0002', '\u0001' ), String.class, String.class );
			String value;
			try {
				value = (String) method.invoke( preferences, key, null );
			}
			catch (InvocationTargetException e) {
				throw e.getCause();
			}
			return value == null ? 0 : 1;
		}
		catch (Throwable t) {
			throw rethrow( t );
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
	{
		throw (T) thrown;
	}
}
