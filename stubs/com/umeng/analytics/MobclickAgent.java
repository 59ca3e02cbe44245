/*
 * Stand-in for the Umeng analytics SDK (the served version lacks openActivityDurationTrack):
 * it sends nothing anywhere and only keeps, in memory, the tracking switch and the page sessions.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static boolean activityDurationTrack = true;
    private static String currentPage;

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    /** Starts the session of the page that {@code context} shows. */
    public static synchronized void onResume(Context context) {
        currentPage = context.getClass().getName();
    }

    /** Ends the session started by the matching onResume. */
    public static synchronized void onPause(Context context) {
        if (context.getClass().getName().equals(currentPage)) {
            currentPage = null;
        }
    }

    public static boolean isActivityDurationTrack() {
        return activityDurationTrack;
    }

    /** The page whose session is open, or null. */
    public static synchronized String getCurrentPage() {
        return currentPage;
    }
}
