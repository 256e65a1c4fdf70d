/*
 * Stores arrays of byte records as one encrypted payload. encrypt Base64-encodes each record,
 * joins the results into one UTF-8 string and passes its bytes to encryptPayload. decryptBlocks
 * reverses these steps after decryptPayload. Failures are reported to the secure element callback
 * of the current MobileKeysApi instance, then rethrown as ApiException. decrypt returns the raw
 * bytes and sends an event only when the key is invalid.
 */
package app.ble

import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import kotlin.ByteArray
import org.bouncycastle.util.encoders.Base64
import org.bouncycastle.util.encoders.DecoderException
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException

abstract class CipherEngine : StorageCipher {

    /**
     * The getter decodes the separator again on every access instead of keeping it in a field.
     */
    private val recordSeparator: String
        get() = Iapetus.decode("", '\u00f0', '\u0003')

    private val logger: Logger = LoggerFactory.getLogger(CipherEngine::class.java)

    

    fun encrypt(data: Array<ByteArray>, reference: String?): EncryptedData {
        try {
            val split = encodeBase64Blocks(data)
            val joined = joinRecords(split)

            val buffer = joined.toByteArray(charset("UTF-8"))

            return encryptPayload(buffer, reference)
        } catch (e: ApiException) {
            // An ApiException from encryptPayload is reported and rethrown unchanged, while an
            // encoding error is wrapped with DATA_STORAGE_ENCRYPTION_FAILED.
            notifyListener(StatusEventNotifier(StatusEventNotifier.EventType.ENCRYPT_FAILED))
            throw e
        } catch (e: UnsupportedEncodingException) {
            notifyListener(StatusEventNotifier(StatusEventNotifier.EventType.ENCRYPT_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        }

    }

    @Throws(ApiException::class)
    fun decrypt(data: EncryptedData): ByteArray {
        try {
            return decryptPayload(data)
        } catch (e: ApiException) {
            // Only a cause of InvalidKeyException raises KeyInvalidatedEvent; any other failure
            // propagates without a notification.
            if (e.cause is InvalidKeyException) {
                notifyListener(KeyInvalidatedEvent())
            }
            throw e
        }

    }

    fun decryptBlocks(data: EncryptedData): Array<ByteArray> {
        try {
            val buffer = decryptPayload(data)

            val decoded = String(buffer, Charsets.UTF_8)
            // dropLastWhile removes trailing empty pieces, so for "a<sep>b<sep>" the split gives
            // ["a", "b", ""] and the result is ["a", "b"].
            var split = splitRecords(decoded)

            return decodeBase64Blocks(split)

        } catch (e: UnsupportedEncodingException) {
            notifyListener(StatusEventNotifier(StatusEventNotifier.EventType.DECRYPT_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: DecoderException) {
            notifyListener(StatusEventNotifier(StatusEventNotifier.EventType.DECRYPT_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: ApiException) {
            notifyListener(StatusEventNotifier(StatusEventNotifier.EventType.DECRYPT_FAILED))
            throw e
        }

    }

    private fun notifyListener(event: CommandEvent) {
        // If mobileKeys is not ExtendedKeys or has no secureElementCallback, the event is dropped
        // without any error.
        val extendedKeys = MobileKeysApi.getInstance().mobileKeys as? ExtendedKeys
        extendedKeys?.secureElementCallback?.onResult(event)
    }

    private fun joinRecords(splitRecords: List<String>): String {
        val records = splitRecords.joinToString(Iapetus.decode("\t", '\u00db', '\u0005'))
        return records
    }

    private fun splitRecords(encoded: String): List<String> {
        val split = encoded.split(recordSeparator).dropLastWhile { it.isEmpty() }

        return split
    }

    private fun encodeBase64Blocks(data: Array<ByteArray>): List<String> {
        // Records keep their input order, so decryptBlocks returns them at the same positions.
        val result = ArrayList<String>(data.size)

        for (record in data) {
            val encoded = Base64.toBase64String(record)
            result.add(encoded)
        }

        return result
    }

    private fun decodeBase64Blocks(encoded: List<String>): Array<ByteArray> {
        val result = encoded.map {
            Base64.decode(it)
        }.toTypedArray()

        return result
    }
}
