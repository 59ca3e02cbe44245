/*
 * Converts a QQ login JSON response into a React Native map, copying the open id, tokens and
 * expiry figures under camel-case keys. A null response gives an empty map.
 */
package com.dorsario.social.qq.results;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.dorsario.social.base.model.ITerminusSocialModel;

import org.json.JSONObject;

/**
 * 登录结果
 */

public class LoginResult implements ITerminusSocialModel {
    private JSONObject result;

    public LoginResult(JSONObject jsonObject) {
        result = jsonObject;
    }

    @Override
    public WritableMap formatForRCT() {
        WritableMap map = Arguments.createMap();
        if (result == null) {
            return map;
        }
        try {
            // getString and getDouble throw when a key is missing, so entries put before the first
            // missing key stay in the map and the rest are skipped.
            map.putString("openId", result.getString("openid"));
            map.putString("accessToken", result.getString("access_token"));
            map.putString("payToken", result.getString("pay_token"));
            map.putDouble("expiresIn", result.getDouble("expires_in"));
            map.putDouble("expiresTime", result.getDouble("expires_time"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return map;
    }
}
