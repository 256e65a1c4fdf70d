package app.ble;

/**
 * Marker type that adds nothing to StateReader.
 */
public interface OperationKey extends StateReader {

}
