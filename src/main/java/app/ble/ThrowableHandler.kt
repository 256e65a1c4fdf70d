/*
 * A function object that passes each invoked throwable through onError to ErrorReporter.report.
 */
package app.ble

class ThrowableHandler(): (Throwable) -> Unit {

    fun onError(t: Throwable) {
        ErrorReporter.report(t)
    }

    override fun invoke(p1: Throwable) {
        onError(p1)
    }

}
