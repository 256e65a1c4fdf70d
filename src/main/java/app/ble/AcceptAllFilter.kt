/*
 * Predicate that returns true for every input, including null, and can be passed wherever a Kotlin
 * function value is expected.
 */
package app.ble

class AcceptAllFilter : (Any?) -> Boolean {
    override fun invoke(obj: Any?): Boolean {
        return accept(obj)
    }

    fun accept(obj: Any?): Boolean {
        return true
    }

    companion object {
        val ACCEPT_ALL: AcceptAllFilter = AcceptAllFilter()
    }
}
