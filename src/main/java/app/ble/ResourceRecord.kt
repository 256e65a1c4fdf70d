/*
 * Holds one resource's type, version, timestamps, label, serial, code and optional use counts, and
 * passes them to KeyValueBase as ten keyed pairs of kind RECORD, each key produced by a TextCipher
 * call. Equality, hashing and the text form are written out by hand over the same ten fields.
 * numberParams supplies a single entry with value 1. The companion fills twelve static strings
 * through TextCipher when the class is initialized.
 */
package app.ble

import java.util.Collections

/**
 * Every field is private, so other code sees the values only through the pairs given to
 * KeyValueBase or through toString. Null use counts become -1 in those pairs, so a record with
 * maxUses null and one with maxUses -1 give the base the same pairs yet are not equal under
 * equals.
 */
data class ResourceRecord(
    private val resourceType: ResourceType,
    private val version: Int,
    private val createdAt: Long,
    private val label: String,
    private val startTime: Long,
    private val endTime: Long,
    private val serial: Long,
    private val code: String,
    private val maxUses: Int?,
    private val usesLeft: Int?
) : KeyValueBase(
    CommandEvent.EventKind.RECORD,
    TextCipher.decodeSingleInterned("", '\u0088', '\u0000') to resourceType.name,
    TextCipher.decodeSingleInterned("", '\u0081', '\u0002') to version,
    TextCipher.decodeSingleInterned("", '\u00f1', '\u0004') to createdAt,
    TextCipher.decodeSingleInterned("", '\u00c3', '\u0000') to label,
    TextCipher.decodeSingleInterned("", '\u00c2', '\u0003') to startTime,
    TextCipher.decodeSingleInterned("", '\u00a7', '\u0003') to endTime,
    TextCipher.decodeSingleInterned("", '\u00fe', '\u0000') to serial,
    TextCipher.decodeSingleInterned("", '\u00e2', '\u0003') to code,
    TextCipher.decodeSingleInterned("", 'D', '\u0003') to (maxUses ?: -1),
    TextCipher.decodeSingleInterned("", 'E', '\u0002') to (usesLeft ?: -1)
) {

    /**
     * Builds a record without use limits: maxUses and usesLeft are null, so the base receives -1
     * for both.
     */
    constructor(
        type: ResourceType,
        version: Int,
        createdAt: Long,
        label: String,
        startTime: Long,
        endTime: Long,
        serial: Long,
        code: String
    ) : this(type, version, createdAt, label, startTime, endTime, serial, code, null, null)

    /**
     * After an identity shortcut, compares all ten fields in declaration order; the nullable
     * counts use ==, so two nulls match and null never matches a number.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ResourceRecord &&
            this.resourceType == other.resourceType &&
            this.version == other.version &&
            this.createdAt == other.createdAt &&
            this.label == other.label &&
            this.startTime == other.startTime &&
            this.endTime == other.endTime &&
            this.serial == other.serial &&
            this.code == other.code &&
            this.maxUses == other.maxUses &&
            this.usesLeft == other.usesLeft
    }

    /**
     * Folds the fields in the same order as equals with the usual 31 multiplier, letting Int
     * arithmetic wrap on overflow; for example, a type hash of 7 and a version of 2 give 31 * 7 +
     * 2 = 219 before createdAt is mixed in.
     */
    override fun hashCode(): Int {
        var result = resourceType.hashCode()
        result = 31 * result + version
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + serial.hashCode()
        result = 31 * result + code.hashCode()
        // A null count adds 0, the same as a count of 0, and records that are equal under equals
        // still get equal hashes.
        result = 31 * result + (maxUses?.hashCode() ?: 0)
        result = 31 * result + (usesLeft?.hashCode() ?: 0)
        return result
    }

    /**
     * Joins ten TextCipher pieces with the field values in declaration order, then adds a closing
     * piece; string concatenation prints a null count as the text null, not as the -1 used in the
     * base pairs.
     */
    override fun toString(): String {
        return TextCipher.decodePairInterned("", '\u00d7', '\u00b4', '\u0001') + resourceType +
            TextCipher.decodeSingleInterned("", '\u00b1', '\u0000') + version +
            TextCipher.decodePairInterned("", '\u00e7', 'g', '\u0002') + createdAt +
            TextCipher.decodePairInterned("", '\u00f8', '\u0087', '\u0003') + label +
            TextCipher.decodeSingleInterned("", '\u00bf', '\u0001') + startTime +
            TextCipher.decodePairInterned("", 'Z', 'r', '\u0002') + endTime +
            TextCipher.decodeSingleInterned("", '\u00bb', '\u0000') + serial +
            TextCipher.decodeSingleInterned("", 'N', '\u0002') + code +
            TextCipher.decodeSingleInterned("", 'y', '\u0000') + maxUses +
            TextCipher.decodePairInterned("", 'R', '\b', '\u0000') + usesLeft +
            TextCipher.decodeSingleInterned("", '\u00f1', '\u0004')
    }

    /**
     * Builds a new immutable one-entry map on every read; its key comes from TextCipher and its
     * value is always 1.
     */
    override val numberParams: Map<String, Number>
        get() = Collections.singletonMap(TextCipher.decodePairInterned("", '\u00c6', '\u000b', '\u0002'), 1)

    /**
     * JvmField exposes each of these as a public static field of ResourceRecord for Java callers,
     * with no getter or setter. They start empty and get their values in the init block below.
     */
    companion object ResourceRecordCompanion {
        @JvmField var constantString01 = ""
        @JvmField var constantString02 = ""
        @JvmField var constantString03 = ""
        @JvmField var constantString04 = ""
        @JvmField var constantString05 = ""
        @JvmField var constantString06 = ""
        @JvmField var constantString07 = ""
        @JvmField var constantString08 = ""
        @JvmField var constantString09 = ""
        @JvmField var constantString10 = ""
        @JvmField var constantString11 = ""
        @JvmField var constantString12 = ""

        // Encoded string table, decoded once when the class is loaded
        init {
            // Each call receives the field's current value as its first argument, and its result
            // replaces that value; the twelve calls run once, in this order.
            constantString01 = TextCipher.decodePairInterned(
                constantString01,
                '\u0015',
                't',
                '\u0000'
            )
            constantString02 = TextCipher.decodePairInterned(
                constantString02,
                '\u0088',
                '^',
                '\u0003'
            )
            constantString03 = TextCipher.decodeSingleInterned(
                constantString03,
                'I',
                '\u0001'
            )
            constantString04 = TextCipher.decodeSingleInterned(
                constantString04,
                '»',
                '\u0000'
            )
            constantString05 = TextCipher.decodeSingleInterned(
                constantString05,
                'õ',
                '\u0004'
            )
            constantString06 = TextCipher.decodePairInterned(
                constantString06,
                '±',
                'Þ',
                '\u0000'
            )
            constantString07 = TextCipher.decodeSingleInterned(
                constantString07,
                'ö',
                '\u0001'
            )
            constantString08 = TextCipher.decodeSingleInterned(
                constantString08,
                '\\',
                '\u0004'
            )
            constantString09 = TextCipher.decodeSingleInterned(
                constantString09,
                'b',
                '\u0003'
            )
            constantString10 = TextCipher.decodePairInterned(
                constantString10,
                'v',
                '\u000c',
                '\u0003'
            )
            constantString11 = TextCipher.decodeSingleInterned(
                constantString11,
                '\u0089',
                '\u0002'
            )
            constantString12 = TextCipher.decodeSingleInterned(
                constantString12,
                '"',
                '\u0001'
            )
        }
    }
}
