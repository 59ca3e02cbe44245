/*
 * Keeps the reader Config as JSON in private shared preferences, and finds a free local port.
 * getSavedConfig returns null when nothing is stored or the stored JSON fails to parse, so callers
 * must handle null.
 */
package com.gallelio.util;

import android.content.Context;

import com.gallelio.Config;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.ServerSocket;

public class AppUtil {

    private static final String PREFERENCES = "com.gallelio.reader";
    private static final String KEY_CONFIG = "config";

    public static void saveConfig(Context context, Config config) {
        try {
            // apply writes in the background. If toJson throws, the error is only logged and the
            // previously stored config stays.
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(KEY_CONFIG, config.toJson().toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved config, or null when none is saved.
     */
    public static Config getSavedConfig(Context context) {
        String json = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_CONFIG, null);
        if (json == null) {
            return null;
        }
        try {
            // Malformed stored JSON gives null, the same result as no saved config.
            return new Config(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A local port that is free now.
     */
    public static int getAvailablePort() throws IOException {
        // Port 0 makes the system pick a free port. The socket is closed on return, so the port is
        // only known to have been free at that moment.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
