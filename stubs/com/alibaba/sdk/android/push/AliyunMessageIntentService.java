/*
 * Stand-in for the Aliyun push SDK: its push channel and servers cannot be had here, and push is a
 * device service the project does not rebuild. It lets the project's push code run.
 */
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's push service: CloudPushService hands each push that reaches the device to it as an
 * intent, and it calls the callback that matches the intent's action.
 */
public abstract class AliyunMessageIntentService extends IntentService {
    public static final String ACTION_NOTIFICATION = "com.alibaba.sdk.android.push.NOTIFICATION";
    public static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.MESSAGE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.sdk.android.push.NOTIFICATION_OPENED";
    public static final String EXTRA_TITLE = "title";
    /** A notification's summary or a message's content. */
    public static final String EXTRA_CONTENT = "content";
    /** A notification's extra values, a HashMap of strings. */
    public static final String EXTRA_MAP = "extraMap";

    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        Map<String, String> extraMap = (Map<String, String>) intent.getSerializableExtra(EXTRA_MAP);
        if (extraMap == null) {
            extraMap = new HashMap<>();
        }
        switch (intent.getAction()) {
            case ACTION_NOTIFICATION:
                onNotification(this, title, content, extraMap);
                break;
            case ACTION_MESSAGE:
                onMessage(this, title, content);
                break;
            case ACTION_NOTIFICATION_OPENED:
                onNotificationOpened(this, title, content, extraMap);
                break;
        }
    }

    /** A notification was shown. */
    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    /** A message (a push shown to no one) arrived. */
    protected abstract void onMessage(Context context, String title, String content);

    /** The user opened a notification. */
    protected abstract void onNotificationOpened(Context context, String title, String summary, Map<String, String> extraMap);
}
