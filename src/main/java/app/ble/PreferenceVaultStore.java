package app.ble;

import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.Arrays;

/**
 * The secure element's vault kept in shared preferences: the file-system records, encrypted by the
 * cipher engine under its default key, as the cipher text, its nonce and the key's alias.
 */
public class PreferenceVaultStore implements VaultStore {
    private static final String RECORDS = "vault.records";
    private static final String NONCE = "vault.nonce";
    private static final String ALIAS = "vault.alias";

    private final CipherEngine cipherEngine;
    private final SharedPreferences preferences;
    private final SecureElementCallback callback;
    /**
     * The last records written or read, used to skip writing an unchanged vault.
     */
    private byte[][] committed;

    public PreferenceVaultStore(CipherEngine cipherEngine, SharedPreferences preferences, SecureElementCallback callback) {
        this.cipherEngine = cipherEngine;
        this.preferences = preferences;
        this.callback = callback;
    }

    @Override
    public void initialize() {
        committed = null;
        // commit() writes synchronously, so the cleared vault is on disk before initialize
        // returns.
        preferences.edit().remove(RECORDS).remove(NONCE).remove(ALIAS).commit();
    }

    @Override
    public boolean commitRecords(byte[][] records) {
        // deepEquals compares contents, so equal records in new arrays still write nothing and
        // return false.
        if (Arrays.deepEquals(records, committed)) {
            return false;
        }
        EncryptedData encrypted = cipherEngine.encrypt(records, null);
        // Cipher text, nonce and alias go through one editor, so they are committed together.
        preferences.edit()
                .putString(RECORDS, encrypted.exportCipherText(EncryptedData.Algorithm.ALGO_ONE))
                .putString(NONCE, encrypted.exportNonce(EncryptedData.Algorithm.ALGO_ONE))
                .putString(ALIAS, encrypted.getAlias())
                .commit();
        committed = records;
        return true;
    }

    /** The stored records, or an empty vault when none are stored; a vault that can't be decrypted is reported and fails. */
    @Override
    public VaultImage readState() {
        String records = preferences.getString(RECORDS, null);
        if (records == null) {
            return VaultImage.create();
        }
        try {
            // A missing nonce or alias is passed on as null.
            committed = cipherEngine.decryptBlocks(new EncryptedData(records, EncryptedData.Algorithm.ALGO_ONE,
                    preferences.getString(NONCE, null), EncryptedData.Algorithm.ALGO_ONE, preferences.getString(ALIAS, null)));
        } catch (ApiException e) {
            // The decryption error reaches the callback before it is rethrown.
            callback.onMessage(e.getMessage());
            throw e;
        }
        return new VaultImage(committed, null);
    }
}
