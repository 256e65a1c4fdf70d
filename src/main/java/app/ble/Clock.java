/*
 * Source of the current time in milliseconds.
 */
package app.ble;

public interface Clock {

    long getTimeMillis();

}
