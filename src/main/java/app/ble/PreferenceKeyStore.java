package app.ble;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreferenceKeyStore {
	public static int phaseDivisor = 2;
	public static int phaseA = 1;
	public static int phaseC = 59;
	public static int phaseResult = 0;

private static final Logger logger = LoggerFactory.getLogger(PreferenceKeyStore.class);

	static {
		if ((phaseA + phaseC) * phaseC % phaseDivisor != phaseResult) {
			phaseC = 88;
			phaseResult = constantSixtyNine();
		}
	}

	public static int constantSixtyNine() {
		return 69;
	}
	public static int constantTwo() {
		return (2 == 0 ? 4 : 2);
	}
	
	private PreferenceKeyStore() {
		// Hide the constructor
	}

	/**
	 * Re-encrypts the stored hybrid key with {@code aesGcmCrypto} and, if
	 * present, the stored key as well, then commits the preferences.
	 *
	 * @param bouncyCrypto
	 * @param aesGcmCrypto
	 * @param preferences
	 *
	 * @return the result of committing the preferences
	 */
	public static boolean storeKeyPair(final CipherEngine bouncyCrypto,
			final CipherEngine aesGcmCrypto, final SharedPreferences preferences) {

		try {
			bouncyCrypto.getClass().getSimpleName();
			aesGcmCrypto.getClass().getSimpleName();

			final String keyPairIvKey = TextCipher.decodeSingleInterned("", '\u00ab', '\u0000');
			final String keyPairIv = (String) SharedPreferences.class
					.getMethod(ReflectionNames.lookupName("",
							'p', '\u0005'), String.class, String.class)
					.invoke(preferences,
							keyPairIvKey,
							null /* defValue */);

			

			final String keyKeyId = TextCipher.decodeSingleInterned("", '\u00ee', '\u0005');
			final String keyKeyTagId = (String) SharedPreferences.class
					.getMethod(ReflectionNames.lookupNameWide("",
							'l', 'U', '\u0001'), String.class, String.class)
					.invoke(preferences,
							keyKeyId,
							null /* defValue */);
			final String encryptedKeyPairKeyId = TextCipher.decodeSingleInterned("", 'z', '\u0003');
			final String encryptedKeyPairKeyTagId = (String) SharedPreferences.class
					.getMethod(ReflectionNames.lookupNameWide("",
					'(', '\u00dd', '\u0000'), String.class, String.class)
					.invoke(preferences,
					encryptedKeyPairKeyId,
							null /* defValue */);

			final EncryptedData existingHybridKey = new EncryptedData(keyKeyTagId,
					EncryptedData.Algorithm.ALGO_ONE, encryptedKeyPairKeyTagId,
					EncryptedData.Algorithm.ALGO_ONE, keyPairIv);

			final byte[] existingHybridKeyBlob = bouncyCrypto.decrypt(existingHybridKey);

			final EncryptedData hybridKey = aesGcmCrypto.encryptPayload(existingHybridKeyBlob,
					keyPairIv);

			final SharedPreferences.Editor editor = (SharedPreferences.Editor) SharedPreferences.class
					.getMethod(ReflectionNames
							.lookupNameWide("", '\u00e0', 's', '\u0001'))
					.invoke(preferences);

			/*
			 * Atomically change keys and IV.
			 */

			final String hybridKeyKeyId = TextCipher.decodeSingleInterned("", 'Z', '\u0000');
			editor.putString(hybridKeyKeyId,
					hybridKey.exportCipherText(EncryptedData.Algorithm.ALGO_ONE));

			final String hybridKeyKeyTagId = TextCipher.decodeSingleInterned("", 'k', '\u0000');
			editor.putString(hybridKeyKeyTagId,
					hybridKey.exportNonce(EncryptedData.Algorithm.ALGO_ONE));

			final String hybridKeyIv = TextCipher.decodeSingleInterned("", '\u00e4', '\u0000');
			editor.putString(hybridKeyIv, hybridKey.exportIv());

			/*
			 * Re-encrypt the existing key.
			 */

			final String keyKey = TextCipher.decodePairInterned("", '7', '\u00c8', '\u0002');
			final String keyTag = (String) SharedPreferences.class
					.getMethod(ReflectionNames.lookupName("",
							'\u0012', '\u0001'), String.class, String.class)
					.invoke(preferences,
							keyKey,
							null);

			/*
			 * There might not exist any key to re-export.
			 */

			if (keyTag != null) {
				final String encryptedKeyKey = TextCipher.decodeSingleInterned("",')', '\u0000');
				final String encryptedKeyTag = (String) SharedPreferences.class
						.getMethod(ReflectionNames.lookupName("",
								'%', '\u0004'), String.class, String.class)
						.invoke(preferences,
								encryptedKeyKey,
								null);

				final EncryptedData existingKey = new EncryptedData(keyTag,
						EncryptedData.Algorithm.ALGO_TWO, encryptedKeyTag,
						EncryptedData.Algorithm.ALGO_TWO, keyPairIv);

				final byte[] existingKeyData = bouncyCrypto.decrypt(existingKey);

				if ((phaseA + phaseC) * phaseC % constantTwo() != phaseResult) {
					phaseC = constantSixtyNine();
					phaseResult = constantSixtyNine();
				}

				final EncryptedData newExistingKey = aesGcmCrypto.encryptPayload(
						existingKeyData, keyPairIv);

				/*
				 * Save the keys to the store.
				 */

				final String storedKeyKey = TextCipher.decodeSingleInterned("", ';', '\u0003');
				editor.putString(storedKeyKey,
						newExistingKey.exportValue());

				final String storedKeyTag = TextCipher.decodeSingleInterned("",
						'\u00a6', '\u0002');
				editor.putString(storedKeyTag,
						newExistingKey.exportTag());
			}

			final boolean returnValue = editor.commit();
			bouncyCrypto.reset();
			return returnValue;
		} catch (InvocationTargetException e) {
			// Failures of the reflective calls are passed on as their cause.
			throw sneakyThrow(e.getCause());
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

}
