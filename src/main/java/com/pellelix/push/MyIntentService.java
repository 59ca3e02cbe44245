/*
 * Receives push SDK callbacks and forwards each one to JavaScript under the callback's own name,
 * with its fields in a map. Notifications and notification opens share one payload shape: title,
 * summary and the extras nested under "extraMap". Plain messages carry title and content instead.
 */
package com.pellelix.push;

import android.content.Context;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.pellelix.ReactPushModule;

import java.util.Map;

/**
 * Receives notifications, messages and notification opens from the push SDK and sends each to JS
 * as an event with ReactPushModule.sendMessage.
 */
public class MyIntentService extends AliyunMessageIntentService {

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        ReactPushModule.sendMessage("onNotification", getNotificationMap(title, summary, extraMap));
    }

    @Override
    protected void onMessage(Context context, String title, String content) {
        WritableMap map = Arguments.createMap();
        map.putString("title", title);
        map.putString("content", content);
        ReactPushModule.sendMessage("onMessage", map);
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, Map<String, String> extraMap) {
        ReactPushModule.sendMessage("onNotificationOpened", getNotificationMap(title, summary, extraMap));
    }

    /**
     * Every extra is copied as a string into a nested map. A null extraMap makes the loop throw,
     * so the SDK must pass a map, even an empty one.
     */
    private WritableMap getNotificationMap(String title, String summary, Map<String, String> extraMap) {
        WritableMap map = Arguments.createMap();
        map.putString("title", title);
        map.putString("summary", summary);
        WritableMap extras = Arguments.createMap();
        for (Map.Entry<String, String> entry : extraMap.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        map.putMap("extraMap", extras);
        return map;
    }
}
