/*
 * Stand-in for the Aliyun push SDK: its push channel and servers cannot be had here, and push is a
 * device service the project does not rebuild. It lets the project's push code run.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

/** Gives the app's one push service. */
public class PushServiceFactory {
    private static final CloudPushService service = new CloudPushService();

    public static void init(Context context) {
        service.init(context.getApplicationContext());
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
