/*
 * Login success result: carries the authorisation code and hands it to JavaScript as {code}.
 */
package com.dorsario.social.wechat.response;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.dorsario.social.base.model.ITerminusSocialModel;

/**
 * 登录结果：微信返回的授权 code
 */
public class LoginResult implements ITerminusSocialModel {
    private String code;

    public LoginResult(String code) {
        this.code = code;
    }

    @Override
    public WritableMap formatForRCT() {
        WritableMap map = Arguments.createMap();
        // Whatever string the constructor got, null included, is placed under "code" as it stands.
        map.putString("code", code);
        return map;
    }
}
