/*
 * Encrypts and decrypts byte payloads with symmetric keys held in a key store, one key per alias
 * derived from a StorageCipher.Purpose. encryptPayload and decryptPayload resolve the alias, fetch
 * or generate the key through getOrCreateKey, and stream the bytes through runCipher, whose buffer
 * size is fixed at construction by a legacy device check. The key store is loaded lazily in the
 * companion object and shared by every instance. The payload, alias and reset operations wrap
 * their failures in ApiException with an error code for each kind of operation.
 */
package app.ble

import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException

import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec

import kotlin.ByteArray
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** The cipher engine on keys of the Android key store (API 23 and later). */
open class KeyStoreCipherEngine(preferences: SharedPreferences) : CipherEngine() {
    private val logger: Logger = LoggerFactory.getLogger(KeyStoreCipherEngine::class.java)
    /**
     * Each candidate pairs a device check with a buffer size, and the first candidate whose
     * predicate holds sets the size.
     */
    private val candidates = listOf(
        CipherCandidate({ LegacyDeviceCheck.mustUseLegacyNougatImpl() }, 2048)
    )
    /**
     * The predicate runs once, at construction. If mustUseLegacyNougatImpl() returns true the
     * buffer is 2048 bytes; otherwise no candidate matches and 16384 is used.
     */
    private val bufferSize = candidates.firstOrNull { it.predicate() }?.size ?: 16384
    private val preferences: SharedPreferences = preferences

    /**
     * Initialising for encryption without parameters lets the cipher choose the IV. That IV is
     * read back from cipher.iv and stored with the ciphertext and alias so decryptWithKey can
     * reuse it.
     */
    private fun encryptWithKey(data: ByteArray, key: Key, alias: String): EncryptedData {
        try {
            val cipher = createCipher()
            cipher.init(Cipher.ENCRYPT_MODE, key)
            return EncryptedData(runCipher(cipher, data), cipher.iv, alias)
        } catch (e: InvalidKeyException) {
            // The message carries the alias, key algorithm, key format and encoded length.
            // key.encoded can be null, and then a fixed text takes the place of the length.
            throw RuntimeException(
                StringDecoder.decodeKeyed("", 'N', '\u00b9', '\u0003') + alias
                        + StringDecoder.decode("", 'W', '\u0004') + key.algorithm
                        + StringDecoder.decode("", '\u00ae', '\u0004') + key.format
                        + StringDecoder.decodeKeyed("", '\u0011', '\u008d', '\u0001')
                        + (key.encoded?.size?.toString()
                        ?: StringDecoder.decodeKeyed("", '\u00ee', '\u00d1', '\u0003')), e
            )
        } catch (e: GeneralSecurityException) {
            throw RuntimeException(e)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
    }

    /**
     * iv must be the nonce produced at encryption time. Any cipher or stream failure becomes
     * DATA_STORAGE_DECRYPTION_FAILED.
     */
    private fun decryptWithKey(data: ByteArray, key: Key, iv: ByteArray): ByteArray {
        try {
            val cipher = createCipher()
            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
            return runCipher(cipher, data)
        } catch (e: GeneralSecurityException) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: IOException) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        }
    }

    /**
     * Streams data through a CipherOutputStream into memory. Closing cos writes the cipher's final
     * block, so bos holds the complete output only after that close, which is why toByteArray runs
     * last.
     */
    @Throws(IOException::class)
    private fun runCipher(cipher: Cipher, data: ByteArray): ByteArray {
        val bis = ByteArrayInputStream(data)
        val bos = ByteArrayOutputStream()
        val cos = CipherOutputStream(bos, cipher)
        try {
            bis.copyTo(cos, bufferSize)
            bis.close()
            cos.close()
        } catch (e: Throwable) {
            // Close the cipher stream quietly and rethrow the original failure
            try {
                cos.close()
            } catch (ignore: IOException) {
            }
            throw e
        }
        return bos.toByteArray()
    }

    /**
     * Parses aliasLike into a purpose, with DEFAULT as the fallback, and uses the name of its
     * algorithm as the alias. It then deletes any key under that alias and calls getOrCreateKey,
     * so a successful delete leaves a newly generated key.
     */
    override fun resolveAlias(aliasLike: String?): String? {
        try {
            val alias =
                StorageCipher.Purpose.parse(aliasLike, StorageCipher.Purpose.DEFAULT).algorithm.name
            deleteKey(alias)
            getOrCreateKey(alias)
            return alias
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
        }
    }

    override fun isValid(): Boolean {
        return false
    }

    /**
     * Absent aliases and KeyStoreException are both ignored, so repeated deletes of the same alias
     * do nothing and never raise a key store error.
     */
    open fun deleteKey(alias: String) {
        try {
            if (containsKey(alias)) {
                keyStore.deleteEntry(alias)
            }
        } catch (ignore: KeyStoreException) {
        }
    }

    /**
     * A new Cipher is built for every operation, because a Cipher keeps state between init and its
     * final block.
     */
    @Throws(NoSuchPaddingException::class, NoSuchAlgorithmException::class)
    open fun createCipher(): Cipher {
        return Cipher.getInstance(StringDecoder.decode("", '\u00a6', '\u0001'))
    }

    @Throws(
        UnrecoverableKeyException::class,
        NoSuchAlgorithmException::class,
        KeyStoreException::class,
        NoSuchProviderException::class,
        InvalidAlgorithmParameterException::class
    )
    open fun getOrCreateKey(alias: String): Key {
        // The key is read with a null password. A new key is generated only when the lookup
        // returns null or the alias is absent.
        val key = keyStore.getKey(alias, null)
        if (key != null && keyStore.containsAlias(alias)) {
            return key
        }
        return generateKey(alias)
    }

    @Throws(
        NoSuchProviderException::class,
        NoSuchAlgorithmException::class,
        InvalidAlgorithmParameterException::class
    )
    /**
     * Generates a 128-bit key under alias for both encryption and decryption, without user
     * authentication. Because randomized encryption is not required, callers may pass an IV of
     * their own on init.
     */
    open fun generateKey(alias: String): Key {
        val keyGen = KeyGenerator.getInstance(
            StringDecoder.decodeKeyed("", '\u00b2', '*', '\u0003'),
            StringDecoder.decode("", '\u0090', '\u0005')
        )
        val builder = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(StringDecoder.decode("", '\u00cd', '\u0005'))
            .setEncryptionPaddings(StringDecoder.decode("", '\u0011', '\u0005'))
            .setUserAuthenticationRequired(false)
            .setRandomizedEncryptionRequired(false)
            .setKeySize(128)
        keyGen.init(builder.build())
        return keyGen.generateKey()
    }

    /**
     * Deletes the key of every purpose, looked up by purpose name. It then removes one preferences
     * entry through an editor obtained by reflection.
     */
    override fun reset() {
        try {
            // Clear every purpose key individually
            for (purpose in StorageCipher.Purpose.values()) {
                deleteKey(purpose.name)
            }
            // Obtain an editor reflectively and remove the stored entry
            val editor = try {
                SharedPreferences::class.java
                    .getMethod(ReflectionStrings.decode("", '\u001e', '\u0004'))
                    .invoke(preferences)
            } catch (ex: InvocationTargetException) {
                // Unwraps the reflective wrapper so the outer catch wraps the real cause in
                // ApiException.
                throw ex.cause as Throwable
            } as SharedPreferences.Editor
            // commit writes the removal synchronously before reset returns.
            editor.remove(StringDecoder.decode("", '\u00b3', '\u0001')).commit()
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
        }
    }

    override fun decryptPayload(cipherText: EncryptedData): ByteArray {
        try {
            // The alias stored with the data selects the key, and the stored nonce serves as the
            // IV.
            val alias = cipherText.alias
            val key = getOrCreateKey(alias)
            val data = cipherText.cipherText
            val iv = cipherText.nonce
            return decryptWithKey(data, key, iv)
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        }
    }

    open fun containsKey(alias: String): Boolean {
        return try {
            // A KeyStoreException during the lookup is reported as a missing key.
            keyStore.containsAlias(alias)
        } catch (e: KeyStoreException) {
            false
        }
    }

    override fun encryptPayload(data: ByteArray, aliasLike: String?): EncryptedData {
        try {
            // Unlike resolveAlias, this takes the purpose's own name as the alias.
            val alias = StorageCipher.Purpose.parse(
                aliasLike,
                StorageCipher.Purpose.DEFAULT
            ).name
            return encryptWithKey(data, getOrCreateKey(alias), alias)
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        }
    }

    /**
     * Holds a device predicate and the buffer size to use when that predicate holds.
     */
    data class CipherCandidate(
        val predicate: () -> Boolean,
        val size: Int
    )

    companion object {
        private const val defaultBufferSize = 128
        /**
         * Loaded on first use and shared by all instances. Kotlin's default lazy is synchronized,
         * so concurrent first calls load the store only once.
         */
        private val keyStore by lazy { loadKeyStore() }

        fun loadKeyStore(): KeyStore {
            try {
                val ks = KeyStore.getInstance(StringDecoder.decode("", '}', '\u0004'))
                // load(null) initialises the store without an input stream. A failure here
                // surfaces as DATA_STORAGE_DECRYPTION_FAILED, whichever operation triggered the
                // load.
                ks.load(null)
                return ks
            } catch (e: Exception) {
                throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
            }
        }
    }
}
