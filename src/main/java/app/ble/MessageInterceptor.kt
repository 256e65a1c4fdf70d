/*
 * transform passes each event through convertItem, drops null results and keeps the input order.
 */
package app.ble

internal interface MessageInterceptor
    : ElementTransformer {

    fun convertItem(item: CommandEvent): CommandEvent?

    override fun transform(input: Iterable<out CommandEvent>): List<CommandEvent> {
        return mutableListOf<CommandEvent>().also { output ->
            input.forEach { i -> convertItem(i)?.let{ output.add(it) }}
        }
    }
}
