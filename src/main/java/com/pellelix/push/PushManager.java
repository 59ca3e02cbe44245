/*
 * Registers the device with the push service and reports the result to JavaScript through
 * ReactPushModule, creating a notification channel first on Android 8.0 and later. The channel id,
 * name and description live in static fields, which the four-argument init and setNotification
 * overwrite. updateforAndroid8 reads those fields when it builds the channel, so new values only
 * take effect if they are set before it runs. On success the device id is sent as a pushRegist
 * event, and on failure the error goes to ReactPushModule.handleError.
 */
package com.pellelix.push;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.pellelix.ReactPushModule;

public class PushManager {
    /**
     * These are the channel defaults used unless they are overwritten before init.
     */
    private static String NOTIFICATION_CHANNELID = "terminus";
    private static CharSequence NOTIFICATION_NAME = "Notification";
    private static String NOTIFICATION_DESCRIPTION = "Notification";

    public static void init(Application context) {
        PushServiceFactory.init(context);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Incoming push intents are routed to MyIntentService.
        pushService.setPushIntentService(MyIntentService.class);
        // This runs before register, so the channel is built from the static fields as they are at
        // this moment.
        updateforAndroid8(context);
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                String deviceToken = PushServiceFactory.getCloudPushService().getDeviceId();
                WritableMap params = Arguments.createMap();
                params.putBoolean("success", true);
                // A null device id is sent as an empty string, so the JS side always receives a
                // deviceToken key.
                if (deviceToken == null) {
                    deviceToken = "";
                }
                params.putString("deviceToken", deviceToken);
                Log.d("success" , params.toString());
                // The success event is only sent when the module's flag allows it, while failures
                // below are always reported.
                if (ReactPushModule.needSendDeviceTokenToJS) {
                    ReactPushModule.sendMessage("pushRegist", params);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                WritableMap params = Arguments.createMap();
                params.putBoolean("success", false);
                params.putString("errorMsg", "errorCode:"+errorCode+". errorMsg:"+errorMessage);
                ReactPushModule.handleError(params);
            }
        });
    }

    public static void init(Application context, String notificationChannelId, CharSequence name, String description){
        // The fields are set before delegating to init, so the channel is created with these
        // values.
        NOTIFICATION_CHANNELID = notificationChannelId;
        NOTIFICATION_NAME = name;
        NOTIFICATION_DESCRIPTION = description;
        init(context);
    }

    /**
     * 设置通知栏显示
     *
     * @param name
     * @param description
     * @param channelID
     */
    public static void setNotification(String channelID, CharSequence name, String description){
        NOTIFICATION_CHANNELID = channelID;
        NOTIFICATION_NAME = name;
        NOTIFICATION_DESCRIPTION = description;
    }

    /**
     * 1、8.0上创建通道
     * @param context
     */
    public static void updateforAndroid8(Application context) {
        // Notification channels only exist from API 26, so older versions skip this step entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(
                NOTIFICATION_CHANNELID
                , NOTIFICATION_NAME
                , NotificationManager.IMPORTANCE_HIGH);//IMPORTANCE_HIGH会有声音叮咚，IMPORTANCE_DEFAULT不会
            mChannel.setDescription(NOTIFICATION_DESCRIPTION);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // The pattern alternates off and on durations in milliseconds and starts with a 100 ms
            // delay.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }


    /**
     * 设置应用在前台时是否弹出通知
     * @param allowed
     * @param notificationId 自定义通知样式的编号
     */
    public static void setNotificationWhenAppInForeground(boolean allowed, int notificationId) {
        BasicCustomPushNotification notification = new BasicCustomPushNotification();
        // This registers a style with the shared builder under notificationId, and its only
        // settings are remind type 0 and the foreground flag.
        notification.setRemindType(0);
        notification.setBuildWhenAppInForeground(allowed);
        CustomNotificationBuilder.getInstance().setCustomNotification(notificationId, notification);
    }
}
