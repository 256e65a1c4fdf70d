/*
 * Exposes the KeyStore loaded by KeyStoreCipherEngine as a no-argument function.
 */
package app.ble

import java.security.KeyStore

object KeyStoreProvider : () -> KeyStore {
  override fun invoke() =
      KeyStoreCipherEngine.loadKeyStore()
}
