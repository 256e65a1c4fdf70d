/*
 * Reads and sets the enabled state of the application's components through the package manager,
 * and finds out through the activity manager whether a service is running. toggleComponent writes
 * an explicit setting, which isComponentEnabled then reads in preference to the manifest.
 */
package com.assaabloy.mobilekeys.api.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/** The enabled state of the application's own components. */
public final class AndroidComponentUtil {
    private AndroidComponentUtil() {
    }

    /** Enabled as last set, or as the manifest declares it when never set. */
    public static boolean isComponentEnabled(Context context, Class<?> component) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName name = new ComponentName(context, component);
        int state = packageManager.getComponentEnabledSetting(name);
        // An explicit setting wins, and any explicit state other than ENABLED counts as off.
        if (state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        }
        try {
            // MATCH_DISABLED_COMPONENTS lets a component that the manifest disables still be
            // found, so its manifest flag is returned instead of an exception.
            return packageManager.getServiceInfo(name, PackageManager.MATCH_DISABLED_COMPONENTS).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void toggleComponent(Context context, Class<?> component, boolean enabled) {
        // DONT_KILL_APP keeps the app's process alive while its own component changes state.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE leaves the list uncapped; services are matched by fully qualified
        // class name.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
