package app.ble;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Builds secure element connections, choosing the cipher engine by platform version. */
public class SecureElementConnectionFactory {
  private static final Logger logger =
      LoggerFactory.getLogger(SecureElementConnectionFactory.class);

  private final Context context;

  public SecureElementConnectionFactory(Context context) {
    this.context = context;
  }

  public SharedPreferences openPreferences(Context context) {
    try {
      String name = StringDecoder.decodeInterned("", '\u00cc', '\0');
      Method method =
          Context.class.getMethod(
              NameDecoder.decodePair("", '\u00af', '&', '\u0003'), String.class, int.class);
      Object result;
      try {
        result = method.invoke(context, name, 0);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      return (SharedPreferences) result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public SecureElementConnection createConnection(SecureElementCallback callback) {
    final int sdk = Build.VERSION.SDK_INT;
    ContextKeyProvider keyProvider = new ContextKeyProvider(context);

    SharedPreferences sharedPreferences = openPreferences(context);
    CipherEngine cipherEngine =
        sdk >= Build.VERSION_CODES.M
            ? new KeyStoreCipherEngine(sharedPreferences)
            : new EaxCipherEngine(keyProvider);

    PreferenceVaultStore connectionPlan =
        new PreferenceVaultStore(cipherEngine, sharedPreferences, callback);
    return new SeosSecureElementConnection(new SeosFileSystem(keyProvider), connectionPlan);
  }

  /** Rethrows any throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
