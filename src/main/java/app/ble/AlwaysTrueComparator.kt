/*
 * A two-argument predicate that accepts every pair, whatever the two values are.
 */
package app.ble

object AlwaysTrueComparator : (Any?, Any?) -> Boolean {

    fun alwaysEqual(first: Any?, second: Any?): Boolean = true

    override fun invoke(first: Any?, second: Any?): Boolean = alwaysEqual(first, second)

}
