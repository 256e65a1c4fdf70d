/*
 * Ends the app by killing its own process, found by its process id.
 */
package app.ble;

public final class ProcessUtil {

    private ProcessUtil() {
        // Hide the constructor
    }

    public static void killApp() {
        final int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

}
