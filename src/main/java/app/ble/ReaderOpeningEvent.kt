/*
 * Carries one reader connection outcome and replays it on a ReaderConnectionListener. Each of the
 * three factories fills just the fields its case needs, and dispatchTo picks the callback from
 * which fields are set.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener

/** A reader connection opened, failed or closed, as the event bus carries it to ReaderConnectionCallback. */
class ReaderOpeningEvent private constructor(
    val reader: Reader?,
    val openingType: OpeningType?,
    val openingStatus: OpeningStatus?,
    val openingResult: OpeningResult?
) {
    /**
     * The checks run in this order: an event holding a result is reported as closed, one holding
     * only a status as failed, and one with neither as opened.
     */
    fun dispatchTo(listener: ReaderConnectionListener) = when {
        openingResult != null -> listener.onReaderConnectionClosed(reader, openingResult)
        openingStatus != null -> listener.onReaderConnectionFailed(reader, openingType, openingStatus)
        else -> listener.onReaderConnectionOpened(reader, openingType)
    }

    companion object {
        @JvmStatic
        fun ofFailure(reader: Reader?, openingType: OpeningType?, openingStatus: OpeningStatus) =
            ReaderOpeningEvent(reader, openingType, openingStatus, null)

        @JvmStatic
        fun ofOpened(reader: Reader?, openingType: OpeningType) = ReaderOpeningEvent(reader, openingType, null, null)

        @JvmStatic
        fun ofResult(reader: Reader?, openingResult: OpeningResult) =
            ReaderOpeningEvent(reader, null, null, openingResult)
    }
}
