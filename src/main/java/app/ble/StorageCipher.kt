package app.ble

import kotlin.ByteArray

/** A storage cipher engine: its key aliases by purpose, and one payload encrypted under an alias. */
interface StorageCipher {
    /** What a key is for; its algorithm's name is the alias of the key that the key store keeps. */
    enum class Purpose(val algorithm: Algorithm) {
        /**
         * This is the only constant, so parse returns DEFAULT whatever name or fallback it gets.
         */
        DEFAULT(Algorithm.AES);

        /**
         * parse matches the constant name exactly and case-sensitively: "default" and null both
         * give the fallback.
         */
        companion object {
            /** The purpose of the name, or the fallback for a name that is none. */
            @JvmStatic
            fun parse(name: String?, fallback: Purpose): Purpose = values().firstOrNull { it.name == name } ?: fallback
        }
    }

    enum class Algorithm { AES }

    /** A fresh key for the alias's purpose; the alias it is kept under. */
    fun resolveAlias(alias: String?): String?

    fun isValid(): Boolean

    fun reset()

    fun encryptPayload(data: ByteArray, alias: String?): EncryptedData

    fun decryptPayload(data: EncryptedData): ByteArray
}
