/*
 * Finds the foreground Activity of the running React Native instance by walking from the
 * application context through the host and the instance manager to the current React context. It
 * returns null if the application is not a ReactApplication or if any link in that chain is
 * missing.
 */
package com.dorsario.social.qq.utils;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;

/**
 * 获取当前Activity
 */
public class CurrentActivity {
    public static Activity getCurrentActivity(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext instanceof ReactApplication) {
            ReactApplication application = (ReactApplication) applicationContext;
            if (application != null && application.getReactNativeHost() != null && application.getReactNativeHost().getReactInstanceManager() != null) {
                ReactContext reactContext = application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
                if (reactContext != null) {
                    return reactContext.getCurrentActivity();
                }
            }
        }
        return null;
    }
}
