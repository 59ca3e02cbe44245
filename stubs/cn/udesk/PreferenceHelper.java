/*
 * Stand-in for the Udesk customer-service SDK (cn.udesk), which no registry serves: the chat runs on
 * Udesk's servers. This helper keeps strings in the app's SharedPreferences, one file per name.
 */
package cn.udesk;

import android.content.Context;

public class PreferenceHelper {

    public static String readString(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void write(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void delete(Context context, String name, String key) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
