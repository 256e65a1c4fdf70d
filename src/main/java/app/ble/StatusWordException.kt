/*
 * An exception that carries the StatusWord of a failed command. The StatusWord is exposed as
 * statusWord and is also passed to the MobileKeysException superclass.
 */
package app.ble

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.seos.access.apdu.StatusWord

class StatusWordException : MobileKeysException {
    val statusWord: StatusWord

    /**
     * This constructor copies the error code from the wrapped exception, while the other
     * constructors always use INTERNAL_ERROR.
     */
    constructor(message: String, e: MobileKeysException, status: StatusWord) : super(message, e.errorCode, e, status) {
        this.statusWord = status
    }

    constructor(message: String, status: StatusWord) : this(message, cause = null, status)

    constructor(message: String, cause: Throwable?, status: StatusWord) : super(message, MobileKeysApiErrorCode.INTERNAL_ERROR, cause, status) {
        this.statusWord = status
    }
}
