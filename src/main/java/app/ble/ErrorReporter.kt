package app.ble

import org.slf4j.LoggerFactory

/** Tells the log that a background task failed. */
object ErrorReporter {
    /**
     * Lets Java call ErrorReporter.report without going through INSTANCE.
     */
    @JvmStatic
    fun report(t: Throwable) = LoggerFactory.getLogger(ErrorReporter::class.java).error("background task failed", t)
}
