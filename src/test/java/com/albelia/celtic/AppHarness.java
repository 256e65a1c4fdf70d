package com.albelia.celtic;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its start does: the replacement backend of stubs/backend on a free port of
 * 127.0.0.1, the server setting mycheck.server pointing at it; waits for answers by idling the
 * main looper.
 */
public class AppHarness {
    private static Backend sBackend;

    /** The replacement backend, started once per run, with mycheck.server set to it. */
    public static Backend backend() throws Exception {
        if (sBackend == null) {
            sBackend = new Backend(Path.of("stubs/backend/backend-data.json"));
            System.setProperty("mycheck.server", sBackend.start());
        }
        return sBackend;
    }

    /** Idles the main looper until done holds; false after 20 seconds. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 20_000_000_000L; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.nanoTime() > end) return false;
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}
