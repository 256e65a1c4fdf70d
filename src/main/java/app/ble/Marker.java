/*
 * Declares an empty interface, with no methods for implementers to provide.
 */
package app.ble;

public interface Marker {
}
