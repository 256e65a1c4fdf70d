package app.ble;

import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

/** The AIDs a reader may select: the Seos applet's, whole or as its leading part. */
public final class AidUtils {
    private AidUtils() {
    }

    public static boolean isSupportedAid(byte[] aid) {
        byte[] seos = SeosConstants.getSeosAppletAid();
        // An empty AID, or one longer than the Seos applet's, is never supported.
        if (aid == null || aid.length == 0 || aid.length > seos.length) {
            return false;
        }
        // Any leading part of the Seos AID passes, down to its first byte alone.
        for (int i = 0; i < aid.length; i++) {
            if (aid[i] != seos[i]) {
                return false;
            }
        }
        return true;
    }

    /** The answer to the reader's SELECT once the applet is selected. */
    public static ApduResult fallbackSelectResult(byte[] aid) {
        // The answer is always the success status alone, whatever AID was selected.
        return new ApduResult(StatusWord.NO_ERROR.toBytes());
    }
}
