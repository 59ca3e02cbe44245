/*
 * Stand-in for the Aliyun push SDK: its push channel and servers cannot be had here, and push is a
 * device service the project does not rebuild. It lets the project's push code run.
 */
package com.alibaba.sdk.android.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The device's push service. register needs a connected network and answers later on the main
 * thread, as a network call does; it gives the device an id, kept in SharedPreferences. Aliases
 * and tags are kept per device id; they fail before register. A push that reaches the device
 * ({@link #receive}) goes to the service set by setPushIntentService, if the manifest declares it.
 */
public class CloudPushService {
    /** The bindTag/unbindTag target that is this device. */
    public static final int DEVICE_TARGET = 1;
    private static final String PREFERENCES = "aliyun_push";
    private static final String DEVICE_ID = "deviceId";

    private Context context;
    private Class<? extends AliyunMessageIntentService> intentService;

    public void init(Context context) {
        this.context = context;
    }

    public void setPushIntentService(Class<? extends AliyunMessageIntentService> intentService) {
        this.intentService = intentService;
    }

    public void register(Context context, final CommonCallback callback) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        final boolean connected = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    if (getDeviceId() == null) {
                        preferences().edit().putString(DEVICE_ID, UUID.randomUUID().toString().replace("-", "")).apply();
                    }
                    callback.onSuccess(getDeviceId());
                } else {
                    callback.onFailed("NETWORK_UNAVAILABLE", "no network connection");
                }
            }
        });
    }

    /** The id register gave this device, or null before. */
    public String getDeviceId() {
        return context == null ? null : preferences().getString(DEVICE_ID, null);
    }

    public void addAlias(String alias, CommonCallback callback) {
        change("alias", new String[]{alias}, true, callback);
    }

    /** An empty alias removes every alias of the device. */
    public void removeAlias(String alias, CommonCallback callback) {
        change("alias", TextUtils.isEmpty(alias) ? null : new String[]{alias}, false, callback);
    }

    public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
        changeTags(target, tags, true, callback);
    }

    public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
        changeTags(target, tags, false, callback);
    }

    /** The push channel's side: hands a push that reached this device to the app's push service. */
    public void receive(Intent push) {
        if (context == null || intentService == null) {
            return;
        }
        ComponentName service = new ComponentName(context, intentService);
        try {
            context.getPackageManager().getServiceInfo(service, 0);
        } catch (PackageManager.NameNotFoundException notDeclared) {
            return;
        }
        context.startService(new Intent(push).setComponent(service));
    }

    private void changeTags(int target, String[] tags, boolean add, CommonCallback callback) {
        if (target != DEVICE_TARGET) {
            callback.onFailed("UNSUPPORTED_TARGET", "only the device target is kept");
        } else if (tags == null || tags.length == 0) {
            callback.onFailed("INVALID_ARGUMENT", "no tags");
        } else {
            change("tag", tags, add, callback);
        }
    }

    /** Adds or removes values (null: all of them) of the device's kept aliases or tags. */
    private void change(String kind, String[] values, boolean add, CommonCallback callback) {
        String deviceId = getDeviceId();
        if (deviceId == null) {
            callback.onFailed("NOT_REGISTERED", "the device is not registered");
            return;
        }
        String key = kind + ":" + deviceId;
        Set<String> kept = new HashSet<>(preferences().getStringSet(key, new HashSet<String>()));
        if (values == null) {
            kept.clear();
        } else {
            for (String value : values) {
                if (TextUtils.isEmpty(value)) {
                    callback.onFailed("INVALID_ARGUMENT", "empty " + kind);
                    return;
                }
                if (!add && !kept.contains(value)) {
                    callback.onFailed("NOT_FOUND", "no such " + kind + ": " + value);
                    return;
                }
            }
            if (add) {
                kept.addAll(Arrays.asList(values));
            } else {
                kept.removeAll(Arrays.asList(values));
            }
        }
        preferences().edit().putStringSet(key, kept).apply();
        callback.onSuccess(TextUtils.join(",", kept));
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
