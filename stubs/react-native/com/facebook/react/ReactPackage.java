/*
 * Stand-in for React Native's runtime (its artifact needs native libraries that do not load on a JVM):
 * only the members this app and react-native-splash-screen call. No JS engine, no view rendering.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
