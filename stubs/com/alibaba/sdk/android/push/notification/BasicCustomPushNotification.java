/*
 * Stand-in for the Aliyun push SDK: its push channel and servers cannot be had here, and push is a
 * device service the project does not rebuild. It lets the project's push code run.
 */
package com.alibaba.sdk.android.push.notification;

/** How a notification is shown: remind type and whether it is shown while the app is in front. */
public class BasicCustomPushNotification {
    private int remindType;
    private boolean buildWhenAppInForeground = true;

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setBuildWhenAppInForeground(boolean buildWhenAppInForeground) {
        this.buildWhenAppInForeground = buildWhenAppInForeground;
    }

    public boolean isBuildWhenAppInForeground() {
        return buildWhenAppInForeground;
    }
}
