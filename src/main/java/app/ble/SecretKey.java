/*
 * Marks a key type that adds no members to Key.
 */
package app.ble;

public interface SecretKey extends Key {}
