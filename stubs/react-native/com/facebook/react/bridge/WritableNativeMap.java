/*
 * Stand-in for React Native's runtime (its artifact needs native libraries that do not load on a JVM):
 * only the members this app and react-native-splash-screen call. No JS engine, no view rendering.
 */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

/** A map as the JavaScript side receives it. */
public class WritableNativeMap extends LinkedHashMap<String, Object> implements WritableMap {
    /**
     * Values land in this LinkedHashMap and can be read back with get, unlike React Native's
     * natively held map.
     */
    @Override
    public void putNull(String key) {
        put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }
}
