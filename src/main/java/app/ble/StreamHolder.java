/*
 * Holds one CipherEngine reference through a setter and a matching getter.
 */
package app.ble;

public interface StreamHolder {

    void setStream(CipherEngine stream);

    CipherEngine getStream();

}
