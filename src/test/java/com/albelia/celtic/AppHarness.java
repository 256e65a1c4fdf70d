package com.albelia.celtic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.albelia.mycheck_core.api.Networking;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Runs the app as its start does: the replacement backend of stubs/backend on a free port of
 * 127.0.0.1 with the server setting mycheck.server pointing at it, then MainApplication and
 * MainActivity. Calls the modules' methods as JavaScript does and waits for their answers by
 * idling the main looper; activities the app starts are started on top.
 */
public class AppHarness {
    /**
     * Shared by every harness of the run, so the backend is started once and mycheck.server never
     * changes after the first app.
     */
    private static Backend sBackend;
    private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();
    public final ReactApplicationContext react;

    public AppHarness() throws Exception {
        // The backend and mycheck.server are set before MainActivity is built below, so the app
        // starts with the setting already there.
        backend();
        // Static state outlives an app under Robolectric: each start begins a new session.
        Networking.sInstance = null;
        // MainActivity stays at the bottom of the stack; startActivities never drops the last
        // activity.
        mActivities.add(Robolectric.buildActivity(MainActivity.class).setup());
        react = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getCurrentReactContext();
    }

    /** The replacement backend, started once per run, with mycheck.server set to it. */
    public static Backend backend() throws Exception {
        if (sBackend == null) {
            sBackend = new Backend(Path.of("stubs/backend/backend-data.json"));
            System.setProperty("mycheck.server", sBackend.start());
        }
        return sBackend;
    }

    /** Runs the main looper, its clock going with the real one, until done holds; false after 20 seconds. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 10 ms of real time and idles the looper 10 ms, so posted delays pass
        // at about real speed. 20_000_000_000 ns is 20 s. done is checked before any idling, so a
        // condition already true returns at once.
        for (long end = System.nanoTime() + 20_000_000_000L; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.nanoTime() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return true;
    }

    /** Runs the main looper for a while, for what a call started. */
    private static void settle(long millis) throws InterruptedException {
        // 500 ms is 500_000_000 ns. The condition turns on time alone, so await returns true once
        // millis pass, for any millis under 20 s.
        long end = System.nanoTime() + millis * 1_000_000L;
        await(() -> System.nanoTime() > end);
    }

    /**
     * Calls Module.method as JavaScript does and waits: for its promise to settle, else half a
     * second for what it started; a second more for each activity it started. Returns the settled
     * promise or a synchronous method's value.
     */
    public Object call(String module, String method, Object... args) throws Exception {
        Object result = react.invoke(module, method, args);
        // A promise that never settles ends the wait after 20 s, and it is returned unsettled.
        if (result instanceof PromiseImpl) await(((PromiseImpl) result)::isSettled);
        else settle(500);
        startActivities();
        return result;
    }

    /** Starts the activities the app asked for, on top; drops the finished ones. */
    private void startActivities() throws InterruptedException {
        // Drains the queue of started intents, including those started by an activity just set up
        // here, so each is started once.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null) continue; // e.g. the system's permission request
            try {
                // Only classes the test can load are built; any other component name ends the call
                // with IllegalStateException.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                mActivities.add(Robolectric.buildActivity(type, intent).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle(1000);
        }
        // The bottom activity is never removed, even when finishing, so top() always has one. The
        // one below is resumed to become the foreground again.
        while (mActivities.size() > 1 && top().isFinishing()) {
            mActivities.remove(mActivities.size() - 1).pause().stop().destroy();
            mActivities.get(mActivities.size() - 1).resume();
        }
    }

    /** Closes the app: its activities are paused, stopped and destroyed, the top one first. */
    public void close() {
        while (!mActivities.isEmpty()) mActivities.remove(mActivities.size() - 1).pause().stop().destroy();
    }

    /**
     * Throws once close has emptied the stack.
     */
    public Activity top() {
        return mActivities.get(mActivities.size() - 1).get();
    }

    /** Saves the top activity, and a dialog showing over it, as a PNG (needs GraphicsMode NATIVE). */
    public File screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        // A window not yet laid out has a 0 width or height, which createBitmap refuses; 1 by 1 is
        // the least.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog counts only if its context, unwrapped through its ContextWrapper layers, is
        // the top activity; the latest dialog may belong to an activity below.
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && owner != top()) owner = ((ContextWrapper) owner).getBaseContext();
        // dialog is not null here: owner can equal top() only when a dialog was found.
        if (owner == top() && dialog.isShowing()) dialog.getWindow().getDecorView().draw(canvas);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
