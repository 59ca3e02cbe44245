/*
 * Starts the analytics SDK as a phone device, using the app key read from the manifest meta-data,
 * and forwards pause, resume and activity-duration tracking to the SDK's static agent. Every
 * member is static, so callers use the class without creating an instance.
 */
package com.dorsario.umeng;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class RNUMengManager {
    private static String APPKEY_NAME = "UMENG_APPKEY";

    public static void init(Application application) {

        UMConfigure.init(application, UMConfigure.DEVICE_TYPE_PHONE, getAppKeyFromManifest(application));
    }

    public static void setAutoTrack(boolean autoTrack) {
        MobclickAgent.openActivityDurationTrack(autoTrack);
    }

    /**
     * Any failure, including a missing meta-data bundle, returns null, and init passes that null
     * to the SDK unchanged.
     */
    private static String getAppKeyFromManifest(Application application) {
        try {
            PackageManager packageManager = application.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getString(APPKEY_NAME);
        } catch (Throwable t) {
            return null;
        }
    }

    public static void onPause(Context context){
        MobclickAgent.onPause(context);
    }

    public static void onResume(Context context){
        MobclickAgent.onResume(context);
    }
}
