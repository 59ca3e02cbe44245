/*
 * Wraps a Weibo OAuth token and converts it into a React Native map holding the uid as openId, the
 * access and refresh tokens, the screen name and the expiry time.
 */
package com.dorsario.social.sina.response;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.dorsario.social.base.model.ITerminusSocialModel;

/**
 * 登录结果类
 */

public class LoginResult implements ITerminusSocialModel {
    private Oauth2AccessToken token;

    public LoginResult(Oauth2AccessToken oauth2AccessToken) {
        token = oauth2AccessToken;
    }

    @Override
    public WritableMap formatForRCT() {
        WritableMap map = Arguments.createMap();
        map.putString("openId", token.getUid());
        map.putString("accessToken", token.getAccessToken());
        map.putString("refreshToken", token.getRefreshToken());
        map.putString("screenName", token.getScreenName());
        map.putDouble("expiresTime", token.getExpiresTime());
        return map;
    }
}
