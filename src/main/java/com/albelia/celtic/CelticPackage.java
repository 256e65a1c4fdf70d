/*
 * Registers three native modules with React Native for each ReactApplicationContext it is given,
 * and no view managers, so this package adds modules but no native views.
 */
package com.albelia.celtic;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The app's native modules, as the JavaScript side finds them by name. */
public class CelticPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds new module instances bound to the given context.
        return Arrays.asList(
                new SessionManagerModule(reactContext),
                new WalletManagerModule(reactContext),
                new MyCheckKeysSdkModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
