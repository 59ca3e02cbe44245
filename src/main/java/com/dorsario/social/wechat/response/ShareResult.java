/*
 * Share success result; it carries no data, so its map is always {success: true}.
 */
package com.dorsario.social.wechat.response;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.dorsario.social.base.model.ITerminusSocialModel;

/**
 * 分享结果
 */
public class ShareResult implements ITerminusSocialModel {
    @Override
    public WritableMap formatForRCT() {
        WritableMap map = Arguments.createMap();
        map.putBoolean("success", true);
        return map;
    }
}
