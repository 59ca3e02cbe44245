/*
 * Builds the React Native result for a completed Weibo share, holding only a success flag set to
 * true.
 */
package com.dorsario.social.sina.response;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.dorsario.social.base.model.ITerminusSocialModel;

public class ShareResult implements ITerminusSocialModel {
    @Override
    public WritableMap formatForRCT() {
        WritableMap map = Arguments.createMap();
        map.putBoolean("success", true);
        return map;
    }
}
