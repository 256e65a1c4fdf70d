/*
 * Stand-in for React Native's runtime (its artifact needs native libraries that do not load on a JVM):
 * only the members this app and react-native-splash-screen call. No JS engine, no view rendering.
 */
package com.facebook.react.bridge;

/** The promise a bridge call hands to a method; the JavaScript side reads how it settled. */
public class PromiseImpl implements Promise {
    /**
     * This keeps the outcome to be read here, whereas React Native's PromiseImpl hands it to
     * JavaScript callbacks.
     */
    private boolean mSettled;
    private Object mValue;
    private String mRejectCode;
    private String mRejectMessage;

    @Override
    public synchronized void resolve(Object value) {
        if (mSettled) return;
        mSettled = true;
        mValue = value;
    }

    @Override
    public synchronized void reject(String code, String message) {
        if (mSettled) return;
        mSettled = true;
        mRejectCode = code;
        mRejectMessage = message;
    }

    @Override
    public void reject(Throwable throwable) {
        reject("EUNSPECIFIED", throwable.getMessage());
    }

    public synchronized boolean isSettled() {
        return mSettled;
    }

    public synchronized boolean isRejected() {
        return mSettled && mRejectCode != null;
    }

    public synchronized Object getValue() {
        return mValue;
    }

    public synchronized String getRejectCode() {
        return mRejectCode;
    }

    public synchronized String getRejectMessage() {
        return mRejectMessage;
    }

    @Override
    public synchronized String toString() {
        if (!mSettled) return "pending";
        return isRejected() ? "rejected " + mRejectCode + ": " + mRejectMessage : "resolved " + mValue;
    }
}
