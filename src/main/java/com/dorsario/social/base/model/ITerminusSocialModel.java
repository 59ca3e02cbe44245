/*
 * Turns a login or share result into a React Native map for the JavaScript side.
 */
package com.dorsario.social.base.model;

import com.facebook.react.bridge.WritableMap;

/**
 * 可传给RN的结果数据
 */
public interface ITerminusSocialModel {

    WritableMap formatForRCT();
}
