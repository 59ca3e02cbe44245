package com.gallelio.model.sqlite;

import android.content.Context;

/**
 * Holds the application context the reader's stored data is kept under.
 */
public class DbAdapter {

    private static Context context;

    public static void initialize(Context mContext) {
        context = mContext.getApplicationContext();
    }
}
