/*
 * Stand-in for React Native's runtime (its artifact needs native libraries that do not load on a JVM):
 * only the members this app and react-native-splash-screen call. No JS engine, no view rendering.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

/** An array as the JavaScript side receives it. */
public class WritableNativeArray extends ArrayList<Object> implements WritableArray {
    @Override
    public void pushMap(WritableMap map) {
        // Any WritableMap is kept here by reference; React Native's own array accepts only its
        // native map type and fails on any other.
        add(map);
    }
}
