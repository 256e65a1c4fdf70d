package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.CommandResult;

/** Checks a Seos command's status, failing with the given message. */
public final class ResultChecker {
    /**
     * Static helpers only; no instances.
     */
    private ResultChecker() {
    }

    /** Success, or an object that isn't there (the result then holds no data). */
    public static void checkResult(CommandResult result, String message) {
        if (!result.isSuccess() && result.status() != StatusWord.FILE_NOT_FOUND) {
            // The status is appended to the caller's message.
            throw new SecureElementException(message + ": " + result.status());
        }
    }

    /**
     * Stricter than checkResult: FILE_NOT_FOUND fails here too.
     */
    public static void requireSuccess(CommandResult result, String message) {
        if (!result.isSuccess()) {
            throw new SecureElementException(message + ": " + result.status());
        }
    }
}
