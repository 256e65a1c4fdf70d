package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnectionException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.SeosConnection;
import com.assaabloy.seos.access.SeosOfflineScriptExecutor;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeosAccessManager {
   private static final Logger LOG = LoggerFactory.getLogger(SeosAccessManager.class);
   private static final int DEFAULT_RETRIES = 20;
   private static final int DEFAULT_TIMEOUT_MS = 2000;
   private final SecureElementConnection connection;
   private final SeosConnection seosConnection;
   private int retries = DEFAULT_RETRIES;
   private int timeoutMs = DEFAULT_TIMEOUT_MS;

   public SeosAccessManager(SecureElementConnection connection) {
      this.connection = connection;
      this.seosConnection = new SeosConnection(connection);
   }

   public void setRetryPolicy(int retries, int timeoutMs) {
      this.retries = retries;
      this.timeoutMs = timeoutMs;
   }

   public ReaderSession openReaderSession(byte[] readerId, boolean requireHighAssurance) {
      this.openWithRetry(this.connection, this.timeoutMs, retries);

      try {
         return new SeosReaderSession(this.connection, readerId, requireHighAssurance);
      } catch (IOException e) {
         this.connection.close();
         throw new SecureElementConnectionException(StringDecoder.decodePairInterned("",
       'h', '#', '\u0002'), e);
      }
   }

   public ScriptResult executeScript(ApduCommandList commands) {
      this.openWithRetry(this.connection, this.timeoutMs, this.retries);

      List<ApduResult> results;
      try {
         this.connection.select(this.getAppletAid(), false);
         SeosOfflineScriptExecutor executor = new SeosOfflineScriptExecutor(this.connection);
         results = executor.execute(commands.getCommands());
      } catch (IOException e) {
         throw new ApiException(InternalErrorCode.SECURE_ELEMENT_ERROR, e,
       StringDecoder.decodeSingleInterned("",
                 '\u00e9', '\0'));
      } finally {
         this.connection.close();
      }

      return new ScriptResult(results);
   }

   public byte[] getAppletAid() {
      return SeosConstants.getSeosAppletAid();
   }

   public boolean deleteVault() {
      return this.connection.removeVault();
   }

   // Opens the connection, sleeping "retry" ms between attempts until "timeout" is used up.
   public void openWithRetry(SecureElementConnection tee, int timeout, int retry) {
      try {
         while (true) {
            synchronized (tee) {
               if (!tee.isConnectionOpen()) {
                  tee.open();
                  return;
               }
            }

            Method m = Thread.class.getMethod(LookupStrings.decodeMethodName("",
          '\u009e', '\u00bb', '\u0003'), Long.TYPE);
            Object[] args = new Object[]{(long)retry};

            try {
               try {
                  m.invoke(null, args);
               } catch (InvocationTargetException e) {
                  throw e.getCause();
               }
            } catch (InterruptedException e) {
               Thread.currentThread().interrupt();
            }

            timeout -= retry;
            if (timeout <= 0) {
               throw new ApiException(InternalErrorCode.SDK_BUSY,
             StringDecoder.decodePairInterned("",
                       '\u000b', 'W', '\u0001'));
            }
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   public Session openSession(SessionParameters params) throws SessionException {
      this.openWithRetry(this.connection, this.timeoutMs, this.retries);

      try {
         this.connection.select(SeosConstants.getSeosAppletAid(), false);
         return new SeosSession(this.connection, this.seosConnection.establishSession(params));
      } catch (IOException e) {
         this.connection.close();
         throw new SecureElementConnectionException(StringDecoder.decodeSingleInterned("",
       'g', '\u0003'), e);
      } catch (SessionException e) {
         this.connection.close();
         throw e;
      }
   }

   public SecureElementConnection.UninstallResult uninstallAsync(AsynchronousUninstallParameters params) {
      try {
         return this.connection.uninstall(params);
      } catch (Exception e) {
         return SecureElementConnection.UninstallResult.FAILED;
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
