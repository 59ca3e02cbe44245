/*
 * Stand-in for the Umeng common SDK: init only remembers what it was given.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static boolean initialised;

    public static void init(Context context, int deviceType, String key) {
        appKey = key;
        initialised = true;
    }

    public static boolean isInit() {
        return initialised;
    }

    public static String getAppKey() {
        return appKey;
    }
}
