package app.ble;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.digests.MD5Digest;

public class ContextKeyProvider
extends KeyProvider {
    private final Context context;
    private static String prefix = "";
    public static int counter = 1;
    public static int step = 5;
    public static int offset;
    public static int modulus = 2;

    static {
        prefix = StringDecoder.decode(prefix, '\u00b4', '\u0003');
    }

    public ContextKeyProvider(Context context) {
        this.context = context;
    }

    @Override
    public void reset() {
        String fileName = StringDecoder.decodePairInterned("", 'q', '\u009a', '\0');
        if ((step + getStepSize()) * step % modulus != offset) {
            step = getRoundCount();
            offset = getRoundCount();
        }
        this.context.deleteFile(fileName);
    }

    @Override
    public byte[] getKey() {
        try {
            // Static check on DebugDetector, invoked reflectively before the key is derived
            Method check = DebugDetector.class.getMethod(LookupStrings.lookup("", 'd', '\u0001'));
            try {
                check.invoke(null);
            }
            catch (InvocationTargetException ite) {
                throw ite.getCause();
            }
            MD5Digest md5 = new MD5Digest();
            md5.update(this.getDeviceIdBytes(), 0, 16);
            md5.update(this.getHardwareSeed(), 0, 16);
            md5.update(this.loadOrCreateKey(), 0, 16);
            byte[] digest = new byte[16];
            md5.doFinal(digest, 0);
            return digest;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public byte[] getDeviceIdBytes() {
        String androidId = this.getAndroidId();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        while (stream.size() < 16) {
            byte[] hex;
            stream.write(hex = HexUtils.toBytes(androidId), 0, hex.length);
        }
        byte[] result = Arrays.copyOf(stream.toByteArray(), 16);
        if (step * (getStepSize() + step) % modulus != 0) {
            step = 57;
            offset = 64;
        }
        return result;
    }

    public byte[] getHardwareSeed() {
        try {
            Double d1 = (Double)Class.forName(StringDecoder.decode("", 't', '\u0003')).getDeclaredField(StringDecoder.decode("", '\u0089', '\u0004')).get(null);
            if (step * (counter + step) % modulus != 0) {
                step = 34;
                offset = 24;
            }
            Class<?> sourceClass = Class.forName(StringDecoder.decode("", 'k', '\u0003'));
            if (step * (counter + step) % modulus != 0) {
                step = 52;
                offset = 46;
            }
            Double d2 = (Double)sourceClass.getDeclaredField(StringDecoder.decode("", 's', '\u0002')).get(null);
            double mixed = Double.longBitsToDouble(Double.doubleToRawLongBits(d1) ^ Double.doubleToRawLongBits(d2));
            ByteBuffer buffer = ByteBuffer.allocate(32);
            while (buffer.position() < 16) {
                buffer.putDouble(d1.doubleValue()).putDouble(mixed);
            }
            Class<?> targetClass = Class.forName(StringDecoder.decodePairInterned("", '\u000b', '\u00cc', '\u0003'));
            Method configure = targetClass.getMethod(StringDecoder.decode("", '}', '\u0005'), Class.forName(StringDecoder.decode("", '.', '\0')));
            Object argument = Class.forName(StringDecoder.decodePairInterned("", 'e', '\u0084', '\u0001')).getField(StringDecoder.decode("", '\u0082', '\u0002')).get(null);
            configure.invoke(buffer, argument);
            return Arrays.copyOf(buffer.array(), 16);
        }
        catch (Exception e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }
    }

    public String getAndroidId() {
        try {
            ContentResolver cr = this.context.getContentResolver();
            String settingName = StringDecoder.decode("", '\u00f4', '\0');
            Method getter = Settings.Secure.class.getMethod(LookupStrings.lookup("", '\u00b9', '\0'), ContentResolver.class, String.class);
            String androidId;
            try {
                androidId = (String)getter.invoke(null, cr, settingName);
            }
            catch (InvocationTargetException ite) {
                throw ite.getCause();
            }
            if (androidId.length() % 2 == 0) {
                return androidId;
            }
            // Odd-length values get a fixed prefix
            androidId = StringDecoder.decode("", '\u00af', '\u0005') + androidId;
            if (step * (counter + step) % modulus == 0) {
                return androidId;
            }
            step = 94;
            offset = getRoundCount();
            if ((counter + step) * step % modulus != offset) {
                step = getRoundCount();
                offset = getRoundCount();
            }
            return androidId;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public byte[] loadOrCreateKey() {
        FileInputStream inputStream = null;
        try {
            byte[] key;
            try {
                inputStream = this.context.openFileInput(StringDecoder.decodePairInterned("", '6', 'a', '\u0002'));
                key = new byte[16];
                if ((step + counter) * step % modulus != offset) {
                    step = 16;
                    offset = getRoundCount();
                }
                if (inputStream.read(key) != 16) {
                    throw new IOException(StringDecoder.decodePairInterned("", '5', ' ', '\u0002'));
                }
            }
            catch (FileNotFoundException e) {
                // No stored key yet: create and persist a new random one
                SecureRandom secureRandom = new SecureRandom();
                key = new byte[16];
                secureRandom.nextBytes(key);
                this.saveKey(key);
            }
            catch (IOException e) {
                ApiException failure = new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
                if (step * (getStepSize() + step) % modulus != 0) {
                    step = 57;
                    offset = getRoundCount();
                }
                throw failure;
            }
            return key;
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException iOException) {}
            }
        }
    }

    private void saveKey(byte[] key) {
        FileOutputStream outputStream = null;
        try {
            try {
                outputStream = this.context.openFileOutput(StringDecoder.decode("", '.', '\u0004'), 0);
                outputStream.write(key);
            }
            catch (IOException e) {
                ApiException failure = new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
                if ((counter + step) * step % modulus != offset) {
                    step = 22;
                    offset = 97;
                }
                throw failure;
            }
        }
        catch (Throwable throwable) {
            if (outputStream != null) {
                int rounds = getRoundCount();
                if (rounds * (counter + rounds) % modulus != 0) {
                    step = getRoundCount();
                    offset = getRoundCount();
                }
                try {
                    outputStream.close();
                }
                catch (IOException e) {}
            }
            throw rethrow(throwable);
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            }
            catch (IOException e) {}
        }
    }

    public static int getRoundCount() {
        return 22;
    }

    public static int getStepSize() {
        return 0 + 1;
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
