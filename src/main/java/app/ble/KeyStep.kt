/*
 * Moves credentials stored in a legacy SharedPreferences layout into the current layout, as one
 * connection step. checkCredentialState acts only when a stored counter is positive. It picks a
 * CipherEngine, then decrypts the legacy blob, trying the stored alias first and then each of
 * three fallback aliases. It splits the plaintext into entries, encrypts them again with an
 * Adler-32 checksum and commits them. The legacy entries are removed only after that commit
 * succeeds, so a failed write leaves the old data readable for a later run. Preference reads and
 * editors are reached by reflection, with method and key names produced at run time by
 * MemberNameDecoder and TextDecoder.
 */
package app.ble

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.internal.util.FluentOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Arrays
import java.util.zip.Adler32
import kotlin.ByteArray
import org.bouncycastle.asn1.ASN1InputStream
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.DERApplicationSpecific
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Keeps the Context only to open the preferences file and to build the default EaxCipherEngine.
 */
class KeyStep(private val context: Context): ConnectionStep {

    private val logger: Logger = LoggerFactory.getLogger(KeyStep::class.java)

    companion object {
        // The file name and key names are decoded once, when the companion object is initialised,
        // and are shared by every instance.
        private val prefsName = TextDecoder.decodeKeyed("", '<', 'z', '\u0001')
        private val keyIdentifier = TextDecoder.decodeKeyed("", 's', ')', '\u0003')
        private val wrappedKeyIdentifier = TextDecoder.decodeKeyed("", '\u00dc', '\u00e8', '\u0003')
        private val encryptedKeyCounter = TextDecoder.decode("", '\u00f6', '\u0005')
        private val keyVector = TextDecoder.decodeKeyed("", '\u00fe', 'b', '\u0001')
        // Tried in this order, only after decryption with the stored alias has failed.
        private val legacyKeyIds = arrayOf(
            TextDecoder.decode("", '\u00d9', '\u0002'),
            TextDecoder.decode("", '\u0099', '\u0005'),
            TextDecoder.decode("", '\u00b7', '\u0002')
        )
        // Size of the buffer for the header entry; only its first offsetAfterEncKeyData bytes are
        // filled and the rest stay zero.
        private val bytesPerEncryptedKey = 512
        // Each ASN.1 entry is copied into a zero-padded buffer of this size.
        private val bytesForPlainTextKey = 32767
        // Length of the header; the byte at this offset is skipped and ASN.1 parsing starts one
        // byte later.
        private val offsetAfterEncKeyData = (134).toShort()
    }



    /**
     * Returns NOT_STORED when there is nothing to migrate. It returns FAILED when no alias
     * decrypts, when no entries are parsed, or when either commit returns false. Exceptions thrown
     * through reflection propagate to the caller.
     */
    override fun checkCredentialState(): ConnectionStep.StepResult {
        // Credentials stored under the legacy entries are decrypted, stored again in the current format and the legacy entries removed
        val preferences: SharedPreferences = getPreferences(context)
        // getInt falls back to 0, so a missing counter counts as nothing stored.
        if (preferences.getInt(encryptedKeyCounter, 0) > 0) {
            val wrapper = chooseKeyWrapper(preferences)
            val encryptedKeyText = loadEncryptedKey(preferences, wrapper) ?: return ConnectionStep.StepResult.FAILED
            val storedKeys  = parseEntries(encryptedKeyText)
            val isKeyStored = storedKeys.isNotEmpty()

            if (isKeyStored){
                if (!persistCredentials(storedKeys, preferences, wrapper)) return ConnectionStep.StepResult.FAILED
                if (!clearCredentials(preferences)) return ConnectionStep.StepResult.FAILED
                return ConnectionStep.StepResult.SUCCESS
            }
            return ConnectionStep.StepResult.FAILED
        }
        return ConnectionStep.StepResult.NOT_STORED
    }

    /**
     * Each of the three strings is read with a null default, so an absent key yields null and is
     * passed on unchanged. The first successful decryption is returned, or null when every alias
     * fails.
     */
    private fun loadEncryptedKey(preferences: SharedPreferences, wrapper: CipherEngine): ByteArray? {
        val getCiphertext: Method = SharedPreferences::class.java.getMethod(
            MemberNameDecoder.decode("", '\u00c1', '\u0000'), String::class.java, String::class.java
        )
        val primaryCiphertext = try {
            getCiphertext.invoke(preferences, keyIdentifier, null) as String?
        } catch (e: InvocationTargetException) {
            // Rethrows the exception raised inside the invoked method rather than the reflection
            // wrapper, so callers see the real failure.
            throw (e.cause ?: e)
        }
        val getAad: Method = SharedPreferences::class.java.getMethod(
            MemberNameDecoder.decodeKeyed("", 'u', '3', '\u0003'), String::class.java, String::class.java
        )
        val encodedAad = try {
            getAad.invoke(preferences, wrappedKeyIdentifier, null) as String?
        } catch (e: InvocationTargetException) {
            throw (e.cause ?: e)
        }
        val getAlias: Method = SharedPreferences::class.java.getMethod(
            MemberNameDecoder.decodeKeyed("", '|', '\u009e', '\u0000'), String::class.java, String::class.java
        )
        val keyAlias = try {
            getAlias.invoke(preferences, keyVector, null) as String?
        } catch (e: InvocationTargetException) {
            throw (e.cause ?: e)
        }
        var recovered: ByteArray? = tryUnwrap(primaryCiphertext, wrapper, encodedAad, keyAlias)
        if (recovered == null) {
            // fall back to the legacy key aliases
            for (legacyAlias in legacyKeyIds) {
                recovered = tryUnwrap(primaryCiphertext, wrapper, encodedAad, legacyAlias)
                if (recovered != null) return recovered
            }
        }
        return recovered
    }

    /**
     * Only ApiException is turned into null, which lets the caller move on to the next alias; any
     * other exception escapes.
     */
    private fun tryUnwrap(encryptedData: String?, wrapper: CipherEngine, aad: String?, keyAlias: String?): ByteArray? {
        return try {
            wrapper.decrypt(EncryptedData(encryptedData, EncryptedData.Algorithm.ALGO_ONE, aad, EncryptedData.Algorithm.ALGO_ONE, keyAlias))
        } catch (throwable: ApiException) {
            null
        }
    }

    /**
     * Returns the result of a single commit holding the new ciphertext, nonce, alias and checksum,
     * plus the older blob when one is stored. Decryption of that older blob is not caught, so an
     * ApiException there escapes to checkCredentialState.
     */
    private fun persistCredentials(entries: Array<ByteArray>, preferences: SharedPreferences, cipher: CipherEngine): Boolean {
        val checksum = computeChecksum(entries)
        val aliasKey = TextDecoder.decode("", '\u00a2', '\u0004')
        val getAlias: Method = SharedPreferences::class.java.getMethod(
            MemberNameDecoder.decodeKeyed("", '\u0084', '\u00a6', '\u0001'), String::class.java, String::class.java
        )
        val prevKeyIdentifier = try {
            getAlias.invoke(preferences, aliasKey, null) as String?
        } catch (e: InvocationTargetException) {
            throw (e.cause ?: e)
        }
        val oldDataKey = TextDecoder.decodeKeyed("", '\u00d8', '\u00b0', '\u0001')
        val getOldData: Method = SharedPreferences::class.java.getMethod(
            MemberNameDecoder.decode("", '\u00ac', '\u0001'), String::class.java, String::class.java
        )
        val oldEncryptedData = try {
            getOldData.invoke(preferences, oldDataKey, null) as String?
        } catch (e: InvocationTargetException) {
            throw (e.cause ?: e)
        }
        var oldWrapped: ByteArray? = null
        if (oldEncryptedData != null) {
            val oldAadKey = TextDecoder.decodeKeyed("", 'Z', '\u00ce', '\u0002')
            val getOldAad: Method = SharedPreferences::class.java.getMethod(
                MemberNameDecoder.decode("", '\u009b', '\u0003'), String::class.java, String::class.java
            )
            val oldAad = try {
                getOldAad.invoke(preferences, oldAadKey, null) as String?
            } catch (e: InvocationTargetException) {
                throw (e.cause ?: e)
            }
            // The older blob is decrypted with the previously stored alias, which may be null.
            oldWrapped = cipher.decrypt(EncryptedData(oldEncryptedData, EncryptedData.Algorithm.ALGO_ONE, oldAad, EncryptedData.Algorithm.ALGO_ONE, prevKeyIdentifier))
        }
        // The alias for the new data comes from the engine, given the previous alias, and every
        // encryption below uses it.
        val currentKeyIdentifier = cipher.resolveAlias(prevKeyIdentifier)
        val keyList = cipher.encrypt(entries, currentKeyIdentifier)
        val edit: Method = SharedPreferences::class.java.getMethod(
            MemberNameDecoder.decode("", '\u00d1', '\u0005')
        )
        val editor = try {
            edit.invoke(preferences) as SharedPreferences.Editor
        } catch (e: InvocationTargetException) {
            throw (e.cause ?: e)
        }
        editor.putString(
            TextDecoder.decodeKeyed("", '^', '\u00d7', '\u0000'),
            keyList.exportCipherText(EncryptedData.Algorithm.ALGO_TWO)
        )
        editor.putString(
            TextDecoder.decode("", '\u00d1', '\u0002'),
            keyList.exportNonce(EncryptedData.Algorithm.ALGO_TWO)
        )
        editor.putString(
            TextDecoder.decode("", '\u00a9', '\u0005'),
            currentKeyIdentifier
        )
        // The checksum covers the padded buffers exactly as parseEntries built them, so a reader
        // must hash buffers of the same sizes to match it.
        editor.putLong(
            TextDecoder.decode("", '\u000f', '\u0002'),
            checksum
        )
        if (oldWrapped != null) {
            // The older blob is encrypted again under the current alias and written in the same
            // commit, so it is never left under a different alias than the entries.
            val retiredKeyList = cipher.encryptPayload(oldWrapped, currentKeyIdentifier)
            editor.putString(
                TextDecoder.decodeKeyed("", '\u0081', '8', '\u0003'),
                retiredKeyList.exportTag()
            )
            editor.putString(
                TextDecoder.decode("", '\u00ff', '\u0005'),
                retiredKeyList.exportValue()
            )
        }
        // commit writes synchronously and returns false if the write fails; checkCredentialState
        // then stops before clearing anything.
        return editor.commit()
    }

    /**
     * Removes the ciphertext, its AAD and the counter; once the counter is gone, the next check
     * returns NOT_STORED.
     */
    private fun clearCredentials(preferences: SharedPreferences): Boolean {
        val edit: Method = SharedPreferences::class.java.getMethod(
            MemberNameDecoder.decode("", '\u00a7', '\u0003')
        )
        val editor = try {
            edit.invoke(preferences) as SharedPreferences.Editor
        } catch (e: InvocationTargetException) {
            throw (e.cause ?: e)
        }
        editor.remove(keyIdentifier)
        editor.remove(wrappedKeyIdentifier)
        editor.remove(encryptedKeyCounter)
        return editor.commit()
    }

    /**
     * Example: a 300-byte plaintext gives bytes 0 to 133 as the header. Byte 134 is skipped, and
     * bytes 135 to 299, which is 165 bytes, are read as a sequence of ASN.1 objects. Each accepted
     * object is written back as the byte 0x61, its length and its contents.
     */
    private fun parseEntries(entriesInSharedPref: ByteArray): Array<ByteArray>  {
        val keys = mutableListOf<ByteArray>()

        // fixed-size header entry
        val key = ByteArray(bytesPerEncryptedKey)
        // copyOfRange pads with zeros when the plaintext is shorter than the header length.
        val header = Arrays.copyOfRange(entriesInSharedPref, 0, offsetAfterEncKeyData.toInt())
        for (i in header.indices) {
            key[i] = header[i]
        }
        keys.add(key)

        // ASN.1 application-tagged entries (tag 0x61)
        val encodedKeys = Arrays.copyOfRange(entriesInSharedPref, offsetAfterEncKeyData + 1, entriesInSharedPref.size)
        val asn1InputStream = ASN1InputStream(encodedKeys)
        try {
            var asn1Primitive: ASN1Primitive? = asn1InputStream.readObject()
            // Reading stops at the end of the stream, or at the first object that is not
            // application-specific or whose first encoded byte is not 0x61.
            while (asn1Primitive != null && asn1Primitive is DERApplicationSpecific && asn1Primitive.encoded[0].toChar() == 0x61.toChar()) {
                val key = ByteArray(bytesForPlainTextKey)
                val stream = FluentOutputStream()
                val encoded: ByteArray = asn1Primitive.contents
                stream.write(0x61.toByte())
                stream.writeLength(encoded.size, 2)
                stream.write(encoded)
                val wrappedKeyByteArray = stream.toByteArray()
                for (i in wrappedKeyByteArray.indices) {
                    key[i] = wrappedKeyByteArray[i]
                }
                keys.add(key)
                asn1Primitive = asn1InputStream.readObject()
            }
        } catch (e: IOException) {
            // parsing stops at the first unreadable entry; the entries read so far are kept
        }
        return keys.toTypedArray()
    }

    /**
     * Feeds every entry, in array order and at full length, into a single Adler32 whose value is
     * returned.
     */
    private fun computeChecksum(entries: Array<ByteArray>): Long {
        val adler = Adler32()
        adler.reset()
        for (entry in entries) {
            adler.update(entry, 0, entry.size)
        }
        return adler.value
    }

    /**
     * Opens the preferences file with MODE_PRIVATE through a Context method found by reflection.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        return try {
            val method: Method = Context::class.java.getMethod(
                MemberNameDecoder.decodeKeyed("", '\u00d6', ' ', '\u0002'), String::class.java, Int::class.javaPrimitiveType
            )
            method.invoke(context, prefsName, Context.MODE_PRIVATE) as SharedPreferences
        } catch (e: InvocationTargetException) {
            throw (e.cause ?: e)
        }
    }

    /**
     * A KeyStoreCipherEngine is chosen only when the runtime is SDK 23 or later and a value is
     * stored under wrapperKey. Every other case gets an EaxCipherEngine.
     */
    private fun chooseKeyWrapper(preferences: SharedPreferences): CipherEngine {
        val modernRuntime: Boolean = Build.VERSION.SDK_INT >= 23
        val wrapperKey = TextDecoder.decodeKeyed("", '\u00bb', '7', '\u0000')
        val getWrapper: Method = SharedPreferences::class.java.getMethod(
            MemberNameDecoder.decodeKeyed("", '\u00b8', '\u0097', '\u0001'), String::class.java, String::class.java
        )
        val storedWrapper = try {
            getWrapper.invoke(preferences, wrapperKey, null) as String?
        } catch (e: InvocationTargetException) {
            throw (e.cause ?: e)
        }
        val wrapperConfigured: Boolean = storedWrapper != null
        return if (modernRuntime && wrapperConfigured) {
            wrapPreferences(preferences)
        } else {
            createDefaultWrapper()
        }
    }

    fun wrapPreferences(preferences: SharedPreferences): CipherEngine {
        return KeyStoreCipherEngine(preferences)
    }

    fun createDefaultWrapper(): CipherEngine {
        return EaxCipherEngine(ContextKeyProvider(context))
    }
}
