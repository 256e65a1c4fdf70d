/*
 * Handles stored data that cannot be decrypted by deleting the vault through the access manager,
 * then returning a result that reports DATA_STORAGE_DECRYPTION_FAILED to the callback.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public class StorageDecryptFailure implements SessionProcessTask {
  private final MobileKeysCallback callback;
  private final SeosAccessManager storage;

  public StorageDecryptFailure(MobileKeysCallback callback, SeosAccessManager storage) {
    this.callback = callback;
    this.storage = storage;
  }

  @Override
  public TaskResult execute() {
    // Deletion happens first, so the vault is already cleared when the error result is returned.
    this.storage.deleteVault();
    return new CallbackResult(this.callback, new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED));
  }
}
