/*
 * Stand-in for the QQ SDK (com.tencent.tauth), a sign-in service that no registry serves: it only
 * lets the app's QQ channel run. QQ counts as installed when its package (com.tencent.mobileqq) is
 * known to the PackageManager. Login and share start QQ's activity for a result; QQ's answer comes
 * back to the activity's onActivityResult and onActivityResultData reads it into the listener that
 * the matching call gave.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    /** Extras of the intents to and from QQ. */
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_SCOPE = "scope";
    /** "complete" (with EXTRA_RESPONSE, a JSON object), "error" (with the error extras) or "cancel". */
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_RESPONSE = "response";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";
    public static final String EXTRA_ERROR_DETAIL = "error_detail";

    private static final Map<Integer, IUiListener> listeners = new HashMap<>();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        start(activity, request("login").putExtra(EXTRA_SCOPE, scope), REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, request("shareToQQ").putExtras(params), REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, request("shareToQzone").putExtras(params), REQUEST_QZONE_SHARE, listener);
    }

    /** Nothing of the session is kept here, so there is nothing to clear. */
    public void logout(Context context) {
    }

    /** Reads QQ's answer into the listener of the call that sent requestCode, else into listener. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        IUiListener target = listeners.remove(requestCode);
        if (target == null) target = listener;
        if (target == null) return false;
        String result = data == null || resultCode != Activity.RESULT_OK ? "cancel" : data.getStringExtra(EXTRA_RESULT);
        if ("complete".equals(result)) {
            try {
                target.onComplete(new JSONObject(data.getStringExtra(EXTRA_RESPONSE)));
            } catch (JSONException | NullPointerException e) {
                target.onError(new UiError(-4, "bad response", String.valueOf(e.getMessage())));
            }
        } else if ("error".equals(result)) {
            target.onError(new UiError(data.getIntExtra(EXTRA_ERROR_CODE, -1),
                    data.getStringExtra(EXTRA_ERROR_MESSAGE), data.getStringExtra(EXTRA_ERROR_DETAIL)));
        } else {
            target.onCancel();
        }
        return true;
    }

    private Intent request(String action) {
        return new Intent().setPackage(QQ_PACKAGE).putExtra(EXTRA_ACTION, action).putExtra(EXTRA_APP_ID, appId);
    }

    private void start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        listeners.put(requestCode, listener);
        activity.startActivityForResult(intent, requestCode);
    }
}
