package app.ble

internal interface MessageInterceptor
    : ElementTransformer<CommandEvent, Iterable<CommandEvent>, List<CommandEvent>> {

    fun convertItem(item: CommandEvent): CommandEvent?

    override fun transform(input: Iterable<CommandEvent>): List<CommandEvent> {
        return mutableListOf<CommandEvent>().also { output ->
            input.forEach { i -> convertItem(i)?.let{ output.add(it) }}
        }
    }
}
