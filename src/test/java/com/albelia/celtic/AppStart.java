package com.albelia.celtic;

import com.facebook.react.bridge.PromiseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's start (not a test): mvn -B test -Dtest=AppStart -Dscript=file. Starts the app with the
 * replacement backend, then plays the JavaScript side from the script, one call a line
 * (Module.method arg ..., "quoted" args may hold spaces, # starts a comment), printing each
 * promise's value or rejection, each event the modules emit, and a PNG of the top activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * A quoted word loses its quotes and may be empty or hold spaces; a quote has no escape.
     */
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    @Test
    public void start() throws Exception {
        AppHarness app = new AppHarness();
        System.out.println("backend " + AppHarness.backend().url());
        File shots = new File("target/app-start");
        int step = 0;
        int events = 0;
        for (String line : Files.readAllLines(Path.of(System.getProperty("script")))) {
            List<String> words = new ArrayList<>();
            // Only a line whose first non-blank is # is dropped; a # later in the line is an
            // ordinary word.
            for (Matcher m = WORD.matcher(line.replaceAll("^\\s*#.*", "")); m.find(); ) {
                words.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            if (words.isEmpty()) continue;
            // A first word without a dot gives name one element, and name[1] then throws before
            // the try, ending the run.
            String[] name = words.remove(0).split("\\.", 2);
            System.out.println("> " + line.trim());
            try {
                // Every argument goes to the module as a string.
                Object result = app.call(name[0], name[1], words.toArray());
                if (result instanceof PromiseImpl) System.out.println("  promise " + result);
                else if (result != null) System.out.println("  returned " + result);
            } catch (Exception e) {
                // Prints the module method's own exception instead of the reflective wrapper.
                System.out.println("  failed " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            List<Map.Entry<String, Object>> emitted = app.react.getEmittedEvents();
            // events counts what is already printed, so each event is printed once over the whole
            // script.
            for (; events < emitted.size(); events++) {
                System.out.println("  event " + emitted.get(events).getKey() + " " + emitted.get(events).getValue());
            }
            // Numbered from 01 so the files sort in script order, e.g.
            // 03-WalletManager.showPaymentMethodsPage.png.
            File shot = new File(shots, String.format("%02d-%s.%s.png", ++step, name[0], name[1]));
            System.out.println("  screen " + app.screenshot(shot).getAbsolutePath());
        }
    }
}
