/*
 * Converts any value, null included, to its string form through toString.
 */
package app.ble

object ToStringFunction : (Any?) -> String {

    override fun invoke(p1: Any?): String =
        p1.toString()

}
