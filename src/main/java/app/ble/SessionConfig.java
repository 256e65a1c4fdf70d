/*
 * Declares the state and settings a session exposes: status checks, identity and endpoint strings,
 * timeouts, per-aid versions and cache timestamps. setEnabled, setKey and getSystemInfo declare
 * IllegalAccessException and NoSuchMethodException, so callers must handle both.
 */
package app.ble;

public interface SessionConfig
{

	boolean hasKey();

	boolean isActive();

	boolean isLocked();

	boolean isRegistered();

	boolean isSynced();

	boolean isValid();

	void reset();

	void setEnabled( boolean enable ) throws IllegalAccessException, NoSuchMethodException;

	void setTimeout( long timeout );

	long getCreatedAt();

	String getAlias();

	String getChecksum();

	String getEndpoint();

	String getKeyId();

	String getLabel();

	String getModel();

	String getName();

	String getPublicKey();

	String getSystemInfo() throws IllegalAccessException, NoSuchMethodException;

	String getType();

	long getVersion( String aid );

	long getTimeoutMs();

	String getUrl();

	void setCacheEntry( String aid, long timestamp );

	void setKey( String key ) throws IllegalAccessException, NoSuchMethodException;

	void setOwner( String owner );

}
