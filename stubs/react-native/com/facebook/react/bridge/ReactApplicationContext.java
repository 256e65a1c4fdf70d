/*
 * Stand-in for React Native's runtime (its artifact needs native libraries that do not load on a JVM):
 * only the members this app and react-native-splash-screen call. No JS engine, no view rendering.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The React context: holds the native modules, passes the host activity's lifecycle to the
 * LifecycleEventListeners, keeps what is emitted to JavaScript, and invokes a module's
 * {@link ReactMethod} by module and method name as the bridge does.
 */
public class ReactApplicationContext extends ContextWrapper {
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final List<LifecycleEventListener> mLifecycleListeners = new CopyOnWriteArrayList<>();
    private final List<Map.Entry<String, Object>> mEmitted = new CopyOnWriteArrayList<>();
    private Activity mCurrentActivity;

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public void addModules(List<NativeModule> modules) {
        for (NativeModule module : modules) {
            // A later module of the same name replaces the earlier one, whereas React Native
            // throws unless overriding is allowed.
            mModules.put(module.getName(), module);
        }
    }

    public Map<String, NativeModule> getNativeModules() {
        return mModules;
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleListeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        for (LifecycleEventListener listener : mLifecycleListeners) listener.onHostResume();
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : mLifecycleListeners) listener.onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentActivity != activity) return;
        mCurrentActivity = null;
        for (LifecycleEventListener listener : mLifecycleListeners) listener.onHostDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        // Only RCTDeviceEventEmitter is served, and its emits are recorded, not sent; React Native
        // serves any JavaScriptModule.
        if (type != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JavaScript module " + type.getName());
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    mEmitted.add(new AbstractMap.SimpleEntry<>((String) args[0], args[1]));
                    return null;
                });
    }

    /** What the modules emitted through RCTDeviceEventEmitter, in order: event name and data. */
    public List<Map.Entry<String, Object>> getEmittedEvents() {
        return mEmitted;
    }

    /**
     * Calls a module's method as JavaScript does. Arguments are converted to the parameter types
     * (JavaScript gives strings, numbers and booleans); a trailing Promise parameter gets a new
     * {@link PromiseImpl}, which is returned. A synchronous method returns its value.
     */
    public Object invoke(String moduleName, String methodName, Object... args) throws Exception {
        NativeModule module = mModules.get(moduleName);
        if (module == null) throw new IllegalArgumentException("No native module " + moduleName);
        for (Method method : module.getClass().getMethods()) {
            ReactMethod annotation = method.getAnnotation(ReactMethod.class);
            if (annotation == null || !method.getName().equals(methodName)) continue;
            Class<?>[] types = method.getParameterTypes();
            boolean withPromise = types.length > 0 && types[types.length - 1] == Promise.class;
            if (types.length - (withPromise ? 1 : 0) != args.length) continue;
            List<Object> values = new ArrayList<>();
            for (int i = 0; i < args.length; i++) values.add(convert(args[i], types[i]));
            PromiseImpl promise = new PromiseImpl();
            if (withPromise) values.add(promise);
            // The method runs on the caller's thread, whereas React Native queues asynchronous
            // methods on its native modules thread.
            Object result = method.invoke(module, values.toArray());
            if (withPromise) return promise;
            return annotation.isBlockingSynchronousMethod() ? result : null;
        }
        throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName
                + " taking " + Arrays.toString(args));
    }

    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof String) || type == String.class || type == Object.class) return value;
        String text = (String) value;
        if (type == int.class || type == Integer.class) return Integer.parseInt(text);
        if (type == double.class || type == Double.class) return Double.parseDouble(text);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(text);
        throw new IllegalArgumentException("Cannot pass " + text + " as " + type.getSimpleName());
    }
}
