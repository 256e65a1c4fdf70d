package app.ble;

import android.content.Context;
import android.os.Build;

import java.io.File;

/** Whether the device is rooted: a test-keys build, or an su binary on the usual paths. */
public final class DeviceChecks {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    private DeviceChecks() {
    }

    public static boolean isRooted(Context context) {
        // Build.TAGS is checked for null before contains is called.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // The first existing path returns true; the rest are not checked.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
