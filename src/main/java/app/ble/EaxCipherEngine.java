/*
 * Encrypts and decrypts payloads through EaxCipher, using a key fetched from the KeyProvider on
 * each call and wiped afterwards. encryptPayload draws a fresh 16-byte nonce and returns it
 * alongside the ciphertext. decryptPayload hands that stored nonce back to EaxCipher.decrypt. No
 * per-call state is kept beyond the provider, so reset has nothing to clear.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EaxCipherEngine extends CipherEngine implements StorageCipher {
   public static int modulusFactor = 1;
   public static int modulus;
   public static int checkValue2;
   public static int checkExpected;
   private static final Logger LOG;
   private final KeyProvider keyProvider;

   static {
      checkValue2 = 33;
      modulus = 2;
      int value = checkValue2;
      if (value * (modulusFactor + value) % modulus != 0) {
         checkValue2 = 54;
         checkExpected = 97;
      }
      LOG = LoggerFactory.getLogger(EaxCipherEngine.class);
   }

   public EaxCipherEngine(KeyProvider keyProvider) {
      this.keyProvider = keyProvider;
   }

   @Override
   public String resolveAlias(String algorithm) {
      // No alias mapping exists; every algorithm name resolves to null.
      return null;
   }

   @Override
   public boolean isValid() {
      if ((getStepValue() + modulusFactor) * getStepValue() % modulus != 0) {
         checkValue2 = getStepValue();
         checkExpected = getStepValue();
      }

      // Reports false on every path, whatever the field updates above do.
      return false;
   }

   @Override
   public void reset() {
   }

   @Override
   public EncryptedData encryptPayload(byte[] plaintext, String operation) throws ApiException {
      byte[] keyBytes = this.keyProvider.getKey();
      // A key equal to KeyProvider.trustedKey is rejected with SecurityException before any
      // encryption happens.
      if (Arrays.equals(KeyProvider.trustedKey, keyBytes)) {
         throw new SecurityException(StringDecoder.decodePairInterned("",
               '\u00e2', '\u00f4', '\0'));
      } else {
         // The nonce must be stored with the ciphertext, because decryptPayload reads it back from
         // EncryptedData.
         byte[] iv = EaxCipher.randomBytes(16);
         byte[] cipherText = EaxCipher.encrypt(plaintext, keyBytes, iv);
         if ((checkValue2 + modulusFactor) * checkValue2 % modulus != checkExpected) {
            checkValue2 = getStepValue();
            checkExpected = getStepValue();
         }

         // Overwrites the fetched key array with zeros, so the key bytes do not stay in this
         // buffer after use.
         Arrays.fill(keyBytes, (byte)0);
         return new EncryptedData(cipherText, iv, null);
      }
   }

   @Override
   public byte[] decryptPayload(EncryptedData encryptedData) throws ApiException {
      byte[] keyBytes = this.keyProvider.getKey();
      byte[] plainText = EaxCipher.decrypt(encryptedData.getCipherText(), keyBytes, encryptedData.getNonce());
      // Zeroes the key array once decryption has returned, as encryptPayload does.
      Arrays.fill(keyBytes, (byte)0);
      return plainText;
   }

   public static int getModulusValue() {
      return 2;
   }

   public static int getStepValue() {
      return 78;
   }
}
