/*
 * Stand-in for the Aliyun push SDK: its push channel and servers cannot be had here, and push is a
 * device service the project does not rebuild. It lets the project's push code run.
 */
package com.alibaba.sdk.android.push.notification;

import java.util.HashMap;
import java.util.Map;

/** The notification styles the app registered, by number. */
public class CustomNotificationBuilder {
    private static final CustomNotificationBuilder instance = new CustomNotificationBuilder();
    private final Map<Integer, BasicCustomPushNotification> notifications = new HashMap<>();

    public static CustomNotificationBuilder getInstance() {
        return instance;
    }

    public synchronized void setCustomNotification(int id, BasicCustomPushNotification notification) {
        notifications.put(id, notification);
    }

    public synchronized BasicCustomPushNotification getCustomNotification(int id) {
        return notifications.get(id);
    }
}
