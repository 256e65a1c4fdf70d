package app.ble;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.hce.HceService;
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceInfoStore implements SessionConfig {
    private static final Logger log;

    public static String keyPrefsName = "";
    public static String keyVersion = "";
    public static String keyBleFlag = "";
    public static String keyNfcFlag = "";
    public static String keyHceFlag = "";
    public static String keyInstallId = "";
    public static String keySecret = "";
    public static String keyToken = "";
    public static String keyName = "";
    public static String keyTimestamp = "";
    public static String keyDeviceId = "";

    private static String keyLegacyFlag = "";
    private static boolean initialized = false;

    private final Context context;
    private long startTime = SystemClock.elapsedRealtime();

    static {
        DeviceInfoStore.keyPrefsName = StringCodec.decode(keyPrefsName, 'x', '\u0002');
        DeviceInfoStore.keyDeviceId = StringCodec.decodeWithKey(keyDeviceId, 'E', 'R', '\u0001');
        DeviceInfoStore.keyInstallId = StringCodec.decode(keyInstallId, '\u00ef', '\0');
        DeviceInfoStore.keyBleFlag = StringCodec.decode(keyBleFlag, '\u0014', '\u0005');
        DeviceInfoStore.keyNfcFlag = StringCodec.decode(keyNfcFlag, 'n', '\u0003');
        DeviceInfoStore.keyHceFlag = StringCodec.decode(keyHceFlag, '\u00ef', '\u0002');
        DeviceInfoStore.keyTimestamp = StringCodec.decodeWithKey(keyTimestamp, '\u00ec', 't', '\0');
        DeviceInfoStore.keyToken = StringCodec.decodeWithKey(keyToken, '\u0091', '\u0003', '\0');
        DeviceInfoStore.keySecret = StringCodec.decode(keySecret, 'e', '\0');
        DeviceInfoStore.keyName = StringCodec.decode(keyName, '\u008a', '\0');
        DeviceInfoStore.keyVersion = StringCodec.decodeWithKey(keyVersion, 'k', '5', '\u0002');
        DeviceInfoStore.keyLegacyFlag = StringCodec.decodeWithKey(keyLegacyFlag, '\u009f', '\u0093', '\u0003');
        log = LoggerFactory.getLogger(DeviceInfoStore.class);
        initialized = false;
    }

    public DeviceInfoStore(Context context) {
        this.context = context;
        if (!initialized) {
            migrateLegacyPreferences();
        }
        reset();
    }

    private void deleteMarkerFile(String name) {
        String dirPath = context.getFilesDir().getParent() + File.separator
                + StringCodec.decodeWithKey("", ':', '\u0091', '\0');
        File marker = new File(dirPath, name + StringCodec.decode("", 'F', '\0'));
        if (marker.exists() && !marker.delete()) {
            marker.getAbsolutePath();
        }
    }

    private String keyFor(String name) {
        return name + StringCodec.decode("", '\u00a2', '\u0002');
    }

    public static SharedPreferences openPreferences(Context context) {
        try {
            String name = StringCodec.decodeWithKey("", 'A', '\u00d0', '\0');
            Method method = Context.class
                    .getMethod(NameCodec.decodeName("", ')', '\u0002'), String.class, int.class);
            Object[] args = {name, 0};
            Object result;
            try {
                result = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (SharedPreferences) result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void migrateLegacyPreferences() {
        try {
            Context mainContext = context;
            String name1 = StringCodec.decode("", '\u00d5', '\u0002');
            Integer mode = 0;
            Method mainPrefsMethod = Context.class
                    .getMethod(NameCodec.decodeName("", '\u00f8', '\0'), String.class, int.class);
            Object[] mainArgs = {name1, mode};
            Object mainResult;
            try {
                mainResult = mainPrefsMethod.invoke(mainContext, mainArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            if (((SharedPreferences) mainResult)
                    .contains(StringCodec.decodeWithKey("", 'R', '\u00ca', '\u0003'))) {
                SharedPreferences newPrefs = getPrefs();
                Method editMethod = SharedPreferences.class
                        .getMethod(NameCodec.decodeNameWithKey("", 'C', '\u0095', '\u0002'));
                Object[] editArgs = new Object[0];
                Object editResult;
                try {
                    editResult = editMethod.invoke(newPrefs, editArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                SharedPreferences.Editor newEditor = (SharedPreferences.Editor) editResult;
                String key1 = StringCodec.decode("", 'L', '\u0002');

                Context oldContext = context;
                String oldName = StringCodec.decodeWithKey("", '\u00d7', '\u0002', '\u0003');
                Method oldPrefsMethod = Context.class
                        .getMethod(NameCodec.decodeNameWithKey("", '\u00b9', '\u00e4', '\0'),
                        String.class, int.class);
                Object[] oldArgs = {oldName, mode};
                Object oldResult;
                try {
                    oldResult = oldPrefsMethod.invoke(oldContext, oldArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                newEditor.putBoolean(key1,
                        ((SharedPreferences) oldResult)
                        .getBoolean(StringCodec.decodeWithKey("", 'a', 'N', '\u0002'), false)).commit();

                Context ctx = context;
                String oldNameForRemove = StringCodec.decodeWithKey("", '\u00f7', '\u00bf', '\u0003');
                Method removePrefsMethod = Context.class
                        .getMethod(NameCodec.decodeName("", '\u00b5', '\u0002'),
                        String.class, int.class);
                Object[] removeArgs = {oldNameForRemove, mode};
                Object removeResult;
                try {
                    removeResult = removePrefsMethod.invoke(ctx, removeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                SharedPreferences oldPrefs = (SharedPreferences) removeResult;
                Method clearEditMethod = SharedPreferences.class
                        .getMethod(NameCodec.decodeNameWithKey("", '\u00f2', '\u0081', '\u0002'));
                Object[] clearArgs = new Object[0];
                Object clearResult;
                try {
                    clearResult = clearEditMethod.invoke(oldPrefs, clearArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                ((SharedPreferences.Editor) clearResult).clear().commit();
                deleteMarkerFile(StringCodec.decodeWithKey("", '\u001a', '\u00a0', '\u0003'));
            }

            Context secondContext = context;
            String secondName = StringCodec.decode("", '\u00ba', '\u0003');
            Method secondPrefsMethod = Context.class
                    .getMethod(NameCodec.decodeName("", 'F', '\u0005'), String.class, int.class);
            Object[] secondArgs = {secondName, mode};
            Object secondResult;
            try {
                secondResult = secondPrefsMethod.invoke(secondContext, secondArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            if (((SharedPreferences) secondResult)
                    .contains(StringCodec.decodeWithKey("", '\u001d', '\u0004', '\u0003'))) {
                SharedPreferences second = getPrefs();
                Method editMethod = SharedPreferences.class
                        .getMethod(NameCodec.decodeNameWithKey("", 'V', '\u00a6', '\u0001'));
                Object[] editArgs = new Object[0];
                Object editResult;
                try {
                    editResult = editMethod.invoke(second, editArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                SharedPreferences.Editor second2 = (SharedPreferences.Editor) editResult;
                String key2 = StringCodec.decode("", '6', '\u0002');

                Context context2 = context;
                String prefsName2 = StringCodec.decodeWithKey("", '\u00cf', '\u001e', '\u0003');
                Method prefsMethod2 = Context.class
                        .getMethod(NameCodec.decodeNameWithKey("", 'q', '\u009c', '\0'),
                        String.class, int.class);
                Object[] prefsArgs2 = {prefsName2, mode};
                Object prefsResult2;
                try {
                    prefsResult2 = prefsMethod2.invoke(context2, prefsArgs2);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                second2.putLong(key2,
                        ((SharedPreferences) prefsResult2)
                        .getLong(StringCodec.decodeWithKey("", 'Y', '\u008d', '\u0002'), -1L)).commit();

                Context context3 = context;
                String prefsName3 = StringCodec.decode("", 'a', '\u0003');
                Method prefsMethod3 = Context.class
                        .getMethod(NameCodec.decodeName("", '\u00b3', '\u0003'), String.class, int.class);
                Object[] prefsArgs3 = {prefsName3, mode};
                Object prefsResult3;
                try {
                    prefsResult3 = prefsMethod3.invoke(context3, prefsArgs3);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                SharedPreferences prefs3 = (SharedPreferences) prefsResult3;
                Method clearEditMethod = SharedPreferences.class
                        .getMethod(NameCodec.decodeName("", '$', '\u0001'));
                Object[] clearArgs = new Object[0];
                Object clearResult;
                try {
                    clearResult = clearEditMethod.invoke(prefs3, clearArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                ((SharedPreferences.Editor) clearResult).clear().commit();
                deleteMarkerFile(StringCodec.decode("", 't', '\u0001'));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private SharedPreferences getPrefs() {
        try {
            Context context = this.context;
            String name = StringCodec.decode("", '\u00ba', '\u0003');
            Method method = Context.class
                    .getMethod(NameCodec.decodeNameWithKey("", '\u00e6', '+', '\u0001'),
                    String.class, int.class);
            Object[] args = {name, 0};
            Object result;
            try {
                result = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (SharedPreferences) result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String getAlias() {
        return Build.MODEL;
    }

    @Override
    public String getChecksum() {
        try {
            return context.getPackageManager()
                    .getPackageInfo(StringCodec.decodeWithKey("", '\u00bb', 'U', '\u0003'), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return StringCodec.decode("", 'S', '\0');
        }
    }

    @Override
    public long getCreatedAt() {
        return getPrefs().getLong(StringCodec.decodeWithKey("", '\u00c2', '$', '\0'), -1L);
    }

    @Override
    public String getEndpoint() {
        return StringCodec.decode("", '\u009a', '\u0004');
    }

    @Override
    public String getKeyId() {
        try {
            Method method = UUID.class
                    .getMethod(NameCodec.decodeNameWithKey("", '-', '\u0019', '\u0003'));
            Object[] args = new Object[0];
            Object result;
            try {
                result = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String uuid = ((UUID) result).toString();
            SharedPreferences prefs = getPrefs();
            Method editMethod = SharedPreferences.class
                    .getMethod(NameCodec.decodeNameWithKey("", '0', 'U', '\u0003'));
            Object[] editArgs = new Object[0];
            Object editResult;
            try {
                editResult = editMethod.invoke(prefs, editArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) editResult)
                    .putString(StringCodec.decode("", 'n', '\0'), uuid).commit();
            return uuid;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public long getTimeoutMs() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    @Override
    public String getLabel() {
        return StringCodec.decodeWithKey("", '\u0083', '.', '\u0001');
    }

    @Override
    public String getModel() {
        try {
            SharedPreferences prefs = getPrefs();
            String key = StringCodec.decodeWithKey("", '#', '^', '\0');
            Method method = SharedPreferences.class
                    .getMethod(NameCodec.decodeNameWithKey("", '\u001e', 'D', '\u0001'),
                    String.class, String.class);
            Object[] args = {key, null};
            Object result;
            try {
                result = method.invoke(prefs, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String getName() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getPublicKey() {
        return new StringBuilder(StringCodec.decode("", '&', '\u0001'))
                .append(Build.VERSION.RELEASE).toString();
    }

    @Override
    public String getSystemInfo() throws IllegalAccessException, NoSuchMethodException {
        try {
            SharedPreferences prefs = getPrefs();
            String key = StringCodec.decodeWithKey("", '\u00b6', '\u00e5', '\0');
            Method method = SharedPreferences.class
                    .getMethod(NameCodec.decodeName("", '\u001a', '\0'), String.class, String.class);
            Object[] args = {key, null};
            Object result;
            try {
                result = method.invoke(prefs, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String getUrl() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                StringCodec.decodeWithKey("", 'A', '\u00f1', '\u0001'));
        if (tm != null && !tm.getSimOperatorName().isEmpty()) {
            return tm.getSimOperatorName();
        }
        return StringCodec.decodeWithKey("", '3', '\u001d', '\u0002');
    }

    @Override
    public String getType() {
        try {
            SharedPreferences prefs = getPrefs();
            String key = StringCodec.decode("", '8', '\u0003');
            Method method = SharedPreferences.class
                    .getMethod(NameCodec.decodeName("", '\u00b3', '\u0002'), String.class, String.class);
            Object[] args = {key, null};
            Object result;
            try {
                result = method.invoke(prefs, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public long getVersion(String key) {
        return getPrefs().getLong(keyFor(key), -1L);
    }

    @Override
    public boolean hasKey() {
        return getPrefs().getBoolean(StringCodec.decodeWithKey("", '\u00c8', '\u0014', '\u0002'), false);
    }

    @Override
    public boolean isActive() {
        return BleSupportHelper.supportsBle(context);
    }

    @Override
    public boolean isLocked() {
        NfcManager nfcManager = (NfcManager) context.getSystemService(
                StringCodec.decode("", '\u00cb', '\u0003'));
        if (nfcManager != null) {
            NfcAdapter adapter = nfcManager.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isRegistered() {
        return AndroidComponentUtil.isComponentEnabled(context, HceService.class);
    }

    @Override
    public boolean isSynced() {
        return context.getPackageManager()
                .hasSystemFeature(StringCodec.decodeWithKey("", '\u00d4', '&', '\u0001'));
    }

    @Override
    public boolean isValid() {
        return TestFlags.enabled;
    }

    @Override
    public void setCacheEntry(String key, long value) {
        try {
            SharedPreferences prefs = getPrefs();
            Method method = SharedPreferences.class
                    .getMethod(NameCodec.decodeName("", 'L', '\u0001'));
            Object[] args = new Object[0];
            Object result;
            try {
                result = method.invoke(prefs, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).putLong(keyFor(key), value).commit();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void setEnabled(boolean on) throws IllegalAccessException, NoSuchMethodException {
        try {
            SharedPreferences prefs = getPrefs();
            Method method = SharedPreferences.class.getMethod(NameCodec.decodeName("", 'K', '\u0003'));
            Object[] args = new Object[0];
            Object result;
            try {
                result = method.invoke(prefs, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result)
                    .putBoolean(StringCodec.decode("", 'N', '\u0001'), on).commit();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void setKey(String s) throws IllegalAccessException, NoSuchMethodException {
        try {
            SharedPreferences prefs = getPrefs();
            Method method = SharedPreferences.class
                    .getMethod(NameCodec.decodeName("", '\u00c7', '\u0002'));
            Object[] args = new Object[0];
            Object result;
            try {
                result = method.invoke(prefs, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result)
                    .putString(StringCodec.decodeWithKey("", '\u0017', '\u0086', '\0'), s).commit();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void setOwner(String owner) {
        try {
            SharedPreferences prefs = getPrefs();
            Method method = SharedPreferences.class
                    .getMethod(NameCodec.decodeNameWithKey("", 'a', '^', '\u0001'));
            Object[] args = new Object[0];
            Object result;
            try {
                result = method.invoke(prefs, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result)
                    .putString(StringCodec.decodeWithKey("", '{', 'U', '\0'), owner).commit();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void setTimeout(long timeoutMs) {
        try {
            SharedPreferences prefs = getPrefs();
            Method method = SharedPreferences.class
                    .getMethod(NameCodec.decodeNameWithKey("", '\\', '\u008b', '\u0003'));
            Object[] args = new Object[0];
            Object result;
            try {
                result = method.invoke(prefs, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result)
                    .putLong(StringCodec.decode("", 'L', '\0'), timeoutMs).commit();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs().registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs().unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void reset() {
        if (!TestFlags.enabled && DeviceChecks.isRooted(context)) {
            TestFlags.enable();
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
