/*
 * A KeyValueBase of kind ATTRIBUTES whose only numeric parameter maps the companion's KeyName to
 * 1, with KeyName assigned by TextCipher when the companion is initialized.
 */
package app.ble

class ProtocolAttributes : KeyValueBase(
    type = CommandEvent.EventKind.ATTRIBUTES
) {
    override val numberParams: Map<String, Number>
        get() = mapOf(KeyName to 1)

    companion object ProtocolAttributesCompanion {
        var KeyName: String =
            ""
            // Anyone can read it, but only the companion can assign it.
            private set

        init {
            KeyName = TextCipher.decodePairInterned(
                KeyName,
                'a',
                'ê',
                '\u0003'
            )
            KeyName = TextCipher.decodeSingleInterned(
                "",
                '+',
                '\u0004'
            )
        }
    }
}
