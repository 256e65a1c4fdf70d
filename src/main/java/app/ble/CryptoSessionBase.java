/*
 * Holds an encryption key, a MAC key, a padding flag and an IV; wrap and unwrap encrypt and
 * decrypt with that IV and flag, while cmac uses the MAC key.
 */
package app.ble;

import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.internal.util.ArrayUtils;

public abstract class CryptoSessionBase implements SecureMessagingChannel {

	public CryptoSessionBase(SymmetricKey encryptionKey, SymmetricKey macKey, boolean padding, byte[] iv) {
		this.encryptionKey = encryptionKey;
		this.macKey = macKey;
		this.padding = padding;
		this.iv = ArrayUtils.copy(iv);
	}

	@Override
	public byte[] wrap(byte[] data) {
		// The same IV is passed on every call; nothing in this class advances or replaces it.
		return encryptionKey.encrypt(data, iv, padding);
	}

	public SymmetricKey getEncryptionKey() {
		return encryptionKey;
	}

	public byte[] cmac(byte[] data) {
		return macKey.cmac(data);
	}

	public SymmetricKey getMacKey() {
		return macKey;
	}

	@Override
	public byte[] unwrap(byte[] data) {
		return encryptionKey.decrypt(data, iv, padding);
	}

	private final SymmetricKey encryptionKey;
	private final SymmetricKey macKey;
	private final boolean padding;
	private final byte[] iv;
}
