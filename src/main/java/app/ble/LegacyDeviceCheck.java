package app.ble;

import android.os.Build;

/** Android 7's key store ciphers take small buffers only. */
public final class LegacyDeviceCheck {
    private LegacyDeviceCheck() {
    }

    public static boolean mustUseLegacyNougatImpl() {
        // True only on API 24 and 25, the two Nougat releases.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }
}
