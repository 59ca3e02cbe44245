/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), a sign-in service whose served version has
 * another API: it only lets the app's Sina channel run. See openapi.WBAPIFactory.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/** The token that Weibo answers a login with; the expiry time is counted from the answer. */
public class Oauth2AccessToken {
    private final String uid;
    private final String accessToken;
    private final String refreshToken;
    private final String screenName;
    private final long expiresTime;

    /** Reads Weibo's answer: uid, access_token, refresh_token, screen_name, expires_in (seconds). */
    public Oauth2AccessToken(Bundle values) {
        uid = values.getString("uid");
        accessToken = values.getString("access_token");
        refreshToken = values.getString("refresh_token");
        screenName = values.getString("screen_name");
        expiresTime = System.currentTimeMillis() + values.getLong("expires_in") * 1000;
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScreenName() {
        return screenName;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
