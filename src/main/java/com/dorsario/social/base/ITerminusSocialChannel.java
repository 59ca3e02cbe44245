package com.dorsario.social.base;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReadableMap;
import com.dorsario.social.base.model.TerminusSocialChannelInfo;
import com.dorsario.social.base.model.TerminusSocialShareModel;

/**
 * 第三方渠道接口
 */
public interface ITerminusSocialChannel {

    /**
     * 第三方渠道初始化
     * @param context
     */
    void channelInit(Context context);

    /**
     * 第三方渠道初始化
     * @param context
     * @param appId
     * @param appKey
     */
    void channelInit(Context context, String appId, String appKey);

    /**
     * 第三方初始化渠道
     * @param context
     * @param appId
     * @param appKey
     * @param appSecret
     */
    void channelInit(Context context, String appId, String appKey, String appSecret);

    /**
     * 获取渠道信息
     * @return
     */
    TerminusSocialChannelInfo getChannelInfo();

    /**
     * 分享
     * @param shareModel
     * @param callback
     */
    void share(TerminusSocialShareModel shareModel, ITerminusSocialCallback callback);

    /**
     * 登录
     * @param loginOptions
     * @param callback
     */
    void login(ReadableMap loginOptions, ITerminusSocialCallback callback);

    /**
     * 登出
     * @param callback
     */
    void logout(ITerminusSocialCallback callback);

    /**
     * 请求回调，用于AuthorResult
     * @param requestCode
     * @param resultCode
     * @param data
     * @return true 处理Result
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
