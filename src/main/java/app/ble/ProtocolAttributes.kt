package app.ble

class ProtocolAttributes : KeyValueBase(
    eventKind = CommandEvent.EventKind.ATTRIBUTES
) {
    override fun getNumberParams(): Map<String, Number> =
        mapOf(KeyName to 1)

    companion object ProtocolAttributesCompanion {
        var KeyName: String =
            ""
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
