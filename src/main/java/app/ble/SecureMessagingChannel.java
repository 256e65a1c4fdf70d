/*
 * Declares a secure messaging session. Keys and KEK protection are set on it, commands are wrapped
 * and sent, and responses are unwrapped or decrypted. MACs are computed with a key the caller
 * passes in.
 */
package app.ble;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

/**
 * Secure messaging channel used to protect, transmit and unprotect commands.
 */
public interface SecureMessagingChannel {

    byte[] computeMac(final byte[] message, final byte[] macKey);

    byte[] unwrap(final byte[] message);

    byte[] wrap(final byte[] message);

    void setKekProtection(final KekProtected kek);

    /**
     * Returns the response as a DataObjectList, so callers can read fields such as the MAC or
     * status word through find.
     */
    DataObjectList transmit(final ApduCommand apdu, final byte[] extLookup,
                            final Byte expectedSw);

    byte[] decryptResponse(final byte[] encRdpResponse);

    SessionEstablishmentResult getEstablishmentResult();

    void setKeys(final SymmetricKeyPair keys);

    void handleResponse(final DataObjectList doList, final StatusWord sw);

    void reset();

}
