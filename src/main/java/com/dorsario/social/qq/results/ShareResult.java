/*
 * Builds the React Native result for a finished QQ share, which carries only a success flag set to
 * true.
 */
package com.dorsario.social.qq.results;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.dorsario.social.base.model.ITerminusSocialModel;

/**
 * 分享结果
 */

public class ShareResult implements ITerminusSocialModel {
    @Override
    public WritableMap formatForRCT() {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("success", true);
        return writableMap;
    }
}
