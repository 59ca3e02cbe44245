/*
 * Stand-in for React Native: the real bridge needs native libraries that cannot load on the JVM.
 */
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

/** A native module that holds the React context it was made for. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    /** Constants JavaScript reads off the module; none unless a module gives them. */
    public Map<String, Object> getConstants() {
        return null;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    protected final Activity getCurrentActivity() {
        return reactContext.getCurrentActivity();
    }
}
