package app.ble;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceCounter {

    private static String keyPrefix;

    static {
        keyPrefix = "";
        keyPrefix = TextCipher.decodeSingleInterned(keyPrefix, '\u001e', '\u0002');
    }

    private final String prefix;
    private final SharedPreferences preferences;

    public PreferenceCounter(String prefix, SharedPreferences preferences) {
        this.prefix = prefix;
        this.preferences = preferences;
    }

    private String keyFor(int counterValue) {
        return prefix + counterValue;
    }

    public boolean saveCounter(int counterValue) throws IllegalAccessException, NoSuchMethodException {
        try {
            String storedKey = TextCipher.decodeSingleInterned("", '\u00fb', '\u0001');
            // SharedPreferences accessors are looked up reflectively by encoded name
            Method getter = SharedPreferences.class
                    .getMethod(StringCipher.decodePairInterned("", '=', '\u00df', '\u0002'), String.class, String.class);
            Object existing;
            try {
                existing = getter.invoke(preferences, storedKey, "");
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String newKey = keyFor(counterValue);
            if (!((String) existing).equals(newKey)) {
                Method editMethod = SharedPreferences.class
                        .getMethod(StringCipher.decodeSingleInterned("", '"', '\u0005'));
                Object editor;
                try {
                    editor = editMethod.invoke(preferences);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                ((SharedPreferences.Editor) editor)
                        .putString(TextCipher.decodeSingleInterned("", 'd', '\u0002'), newKey)
                        .commit();
                return true;
            }
            return false;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
