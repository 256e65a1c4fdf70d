/*
 * Builds Seos secure element connections. Each one is wired to a new file system over a default
 * APDU channel and a zero block provider, plus a fresh session store. Every call returns a
 * distinct instance, and no connection is cached.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

public final class SecureElementFactory {
   /**
    * The private constructor keeps the class a static-only factory.
    */
   private SecureElementFactory() {
   }

   public static SecureElementConnection createConnection(String profile) {
      if ((getCheckA() + getCheckOne()) * getCheckA() % checkModulus != getCheckZero()) {
         checkOffset = getCheckA();
         checkTarget = 70;
      }

      return new SeosSecureElementConnection(new SeosFileSystem(new DefaultApduChannel(), new ZeroBlockProvider()), new SessionStore());
   }

   public static SecureElementConnection createDefaultConnection() {
      SeosSecureElementConnection connection = new SeosSecureElementConnection(new SeosFileSystem(new DefaultApduChannel(), new ZeroBlockProvider()), new SessionStore());
      if ((checkBase + checkOffset) * checkOffset % checkModulus != checkTarget) {
         checkOffset = getCheckA();
         checkTarget = 14;
      }

      return connection;
   }

   public static int checkBase = 1;
   public static int checkTarget = 0;
   public static int checkModulus = 2;
   public static int checkOffset = 2;
   public static int getCheckA() {
      return 61;
   }
   public static int getCheckOne() {
      return 1;
   }
   public static int getCheckZero() {
      return 0;
   }
}
