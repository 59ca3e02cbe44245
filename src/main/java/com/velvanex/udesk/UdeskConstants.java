/*
 * Logs debug messages under the fixed tag "Udesk".
 */
package com.velvanex.udesk;

import android.util.Log;

public class UdeskConstants {
    private static final String TAG = "Udesk";

    public static void logcat(String message) {
        Log.d(TAG, message);
    }
}
