/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), a sign-in service whose served version has
 * another API: it only lets the app's Sina channel run. Weibo counts as installed when its package
 * (com.sina.weibo) is known to the PackageManager. Login and share start Weibo's activity for a
 * result (request codes 32973 and 10001); Weibo's answer comes back to the activity's
 * onActivityResult, and authorizeCallback / doResultIntent read it into the listener of the
 * matching call.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final int REQUEST_AUTHORIZE = 32973;
    public static final int REQUEST_SHARE = 10001;

    /** Extras of the intents to and from Weibo. */
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_APP_KEY = "app_key";
    public static final String EXTRA_REDIRECT_URL = "redirect_url";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_THUMB = "thumb";
    /** "complete" (a login's token extras: see Oauth2AccessToken), "error" (with the error extras) or "cancel". */
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";

    public static IWBAPI createWBAPI(Context context) {
        return new WeiboApi(context);
    }

    private static class WeiboApi implements IWBAPI {
        private final Context context;
        private AuthInfo authInfo;
        private WbAuthListener authListener;

        WeiboApi(Context context) {
            this.context = context;
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            this.authInfo = authInfo;
        }

        @Override
        public boolean isWBAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public void authorize(WbAuthListener listener) {
            if (!(context instanceof Activity)) {
                listener.onError(new UiError(-1, "login needs an activity"));
                return;
            }
            authListener = listener;
            // Unlike the Weibo SDK, which falls back to a web login page when the Weibo app is not
            // installed, this stub has no web path: the login request is only addressed to the
            // Weibo app's package.
            Intent intent = request("authorize").putExtra(EXTRA_APP_KEY, authInfo.appKey)
                    .putExtra(EXTRA_REDIRECT_URL, authInfo.redirectUrl).putExtra(EXTRA_SCOPE, authInfo.scope);
            ((Activity) context).startActivityForResult(intent, REQUEST_AUTHORIZE);
        }

        @Override
        public void authorizeCallback(int requestCode, int resultCode, Intent data) {
            WbAuthListener listener = authListener;
            authListener = null;
            if (listener == null || requestCode != REQUEST_AUTHORIZE) return;
            String result = resultOf(resultCode, data);
            if ("complete".equals(result)) {
                listener.onComplete(new Oauth2AccessToken(data.getExtras()));
            } else if ("error".equals(result)) {
                listener.onError(errorOf(data));
            } else {
                listener.onCancel();
            }
        }

        /** Without an activity to answer to, nothing is sent. */
        @Override
        public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
            if (!(context instanceof Activity)) return;
            // The clientOnly argument is ignored, so every share is addressed to the Weibo app,
            // whereas the Weibo SDK can share through its web page when clientOnly is false.
            Intent intent = request("share").putExtra(EXTRA_APP_KEY, authInfo.appKey);
            if (message.textObject != null) {
                intent.putExtra(EXTRA_TITLE, message.textObject.title).putExtra(EXTRA_TEXT, message.textObject.text);
            }
            if (message.imageObject != null) {
                intent.putExtra(EXTRA_IMAGE, message.imageObject.imageData);
            }
            if (message.mediaObject != null) {
                intent.putExtra(EXTRA_URL, message.mediaObject.actionUrl).putExtra(EXTRA_THUMB, message.mediaObject.thumbData);
            }
            ((Activity) context).startActivityForResult(intent, REQUEST_SHARE);
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            String result = resultOf(Activity.RESULT_OK, data);
            if ("complete".equals(result)) {
                callback.onComplete();
            } else if ("error".equals(result)) {
                callback.onError(errorOf(data));
            } else {
                callback.onCancel();
            }
        }

        private Intent request(String action) {
            return new Intent().setPackage(WEIBO_PACKAGE).putExtra(EXTRA_ACTION, action);
        }

        private static String resultOf(int resultCode, Intent data) {
            return data == null || resultCode != Activity.RESULT_OK ? "cancel" : data.getStringExtra(EXTRA_RESULT);
        }

        private static UiError errorOf(Intent data) {
            return new UiError(data.getIntExtra(EXTRA_ERROR_CODE, -1), data.getStringExtra(EXTRA_ERROR_MESSAGE));
        }
    }
}
