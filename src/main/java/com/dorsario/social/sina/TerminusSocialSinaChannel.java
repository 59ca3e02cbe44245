/*
 * Implements the Weibo login and share channel on top of the Weibo SDK's IWBAPI. channelInit must
 * run first to create and register wbApi; until then, share and login report a not-initialised
 * error through channelCheck. share and login store the caller's callback in a field.
 * handleActivityResult routes returning results either to the SDK's authorize callback or to
 * share-result parsing, which reports to that stored callback. Logout is reported as unsupported.
 */
package com.dorsario.social.sina;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.dorsario.social.base.ITerminusSocialCallback;
import com.dorsario.social.base.ITerminusSocialChannel;
import com.dorsario.social.base.TerminusSocialConstants;
import com.dorsario.social.base.model.TerminusSocialChannelInfo;
import com.dorsario.social.base.model.TerminusSocialShareModel;
import com.dorsario.social.sina.response.LoginResult;
import com.dorsario.social.sina.response.ShareResult;
import com.dorsario.social.sina.share.ShareTools;

import java.util.Arrays;

/**
 * 新浪 第三方登录、分享 核心类
 */

public class TerminusSocialSinaChannel implements ITerminusSocialChannel {
    /**
     * Null until channelInit creates it. If creating or registering throws, the error is only
     * printed, so this may stay null or hold an instance whose registration failed.
     */
    private IWBAPI wbApi;

    private final String defaultRedirectUrl = "https://api.weibo.com/oauth2/default.html";
    /**
     * These request codes are compared in handleActivityResult to tell authorization results from
     * share results.
     */
    private final int AUTHOR_REQUEST_CODE = 32973;
    private final int SHARE_REQUEST_CODE = 10001;
    /**
     * Holds the callback of the latest share or login call. A new call replaces it, so a share
     * result that arrives later goes to whichever callback was stored last.
     */
    private ITerminusSocialCallback callback;

    @Override
    public void channelInit(Context context) {
        // The shorter overloads pass null down. A null or empty redirectUrl falls back to
        // defaultRedirectUrl, while a null appId is handed to AuthInfo as is.
        channelInit(context, null, null);
    }

    @Override
    public void channelInit(Context context, String appId, String appSecret) {
        channelInit(context, appId, appSecret, null);
    }

    @Override
    public void channelInit(Context context, String appId, String appSecret, String redirectUrl) {
        AuthInfo authInfo = new AuthInfo(context, appId, TextUtils.isEmpty(redirectUrl) ? defaultRedirectUrl : redirectUrl, "");
        try {
            wbApi = WBAPIFactory.createWBAPI(context);
            wbApi.registerApp(context, authInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public TerminusSocialChannelInfo getChannelInfo() {
        TerminusSocialChannelInfo info = new TerminusSocialChannelInfo();
        //默认渠道是支持的
        info.setChannelSupport(true);
        //新浪支持登录、分享
        info.setSupportShare(true);
        info.setSupportLogin(true);

        // Installed status is set only when the API exists, so before init it keeps whatever
        // default TerminusSocialChannelInfo has.
        if (wbApi != null) {
            info.setChannelAppInstall(wbApi.isWBAppInstalled());
        }

        info.setSubChannel(Arrays.<String>asList());
        info.setChannelName("sina");
        return info;
    }

    @Override
    public void share(TerminusSocialShareModel shareInfo, final ITerminusSocialCallback callback) {
        this.callback = callback;

        if (!channelCheck(callback)) {
            return;
        }

        //根据分享数据构建分享内容
        ShareTools.createSinaShareMessage(shareInfo, new ShareTools.SinaShareMessageCreateCallback() {
            @Override
            public void onSuccess(WeiboMultiMessage weiboMultiMessage) {
                sendShareMessage(weiboMultiMessage);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg, Exception e) {
                if (callback != null) {
                    callback.onError(errorCode, e);
                }
            }
        });
    }

    @Override
    public void login(ReadableMap option, final ITerminusSocialCallback callback) {
        this.callback = callback;
        if (!channelCheck(callback)) {
            return;
        }

        // wbApi is non-null here because channelCheck passed. The listener reports to the callback
        // given to this call, not to the stored field.
        wbApi.authorize(new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken oauth2AccessToken) {
                callback.onCompile(new LoginResult(oauth2AccessToken));
            }

            @Override
            public void onError(UiError uiError) {
                callback.onError(TerminusSocialConstants.SocialErrorCode.SocialOAuthError,
                        new Exception(uiError.errorMessage));
            }

            @Override
            public void onCancel() {
                callback.onError(TerminusSocialConstants.SocialErrorCode.SocialUserCancel, new Exception("user cancel"));
            }
        });
    }

    @Override
    public void logout(ITerminusSocialCallback callback) {
        //不支持
        callback.onError(TerminusSocialConstants.SocialErrorCode.SocialChannelNotSupport, new Exception("not support logout"));
    }

    /**
     * 发送微博分享消息
     */
    private void sendShareMessage(WeiboMultiMessage weiboMultiMessage) {
        if (wbApi != null) {
            wbApi.shareMessage(weiboMultiMessage, false);
        }
    }

    /**
     * Reports through onError on the given callback, so that callback must not be null.
     */
    public boolean channelCheck(ITerminusSocialCallback callback) {
        if (wbApi == null) {
            callback.onError(TerminusSocialConstants.SocialErrorCode.SocialChannelNotInit, new Exception("sina channel not init"));
            return false;
        }
        return true;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Authorization results are handed to the SDK, which then calls the WbAuthListener given
        // in login. The method returns true to mark the result as consumed, and false for other
        // request codes or before init.
        if (wbApi != null && requestCode == AUTHOR_REQUEST_CODE) {
            wbApi.authorizeCallback(requestCode, resultCode, data);
            return true;
        }
        if (wbApi != null && requestCode == SHARE_REQUEST_CODE) {
            handleShareResult(data);
            return true;
        }
        return false;
    }

    private void handleShareResult(Intent data) {
        if (wbApi == null) {
            return;
        }
        // The SDK parses the share outcome from the result intent. Each branch skips reporting
        // when no callback has been stored.
        wbApi.doResultIntent(data, new WbShareCallback() {
            @Override
            public void onComplete() {
                if (callback == null) {
                    return;
                }
                callback.onCompile(new ShareResult());
            }

            @Override
            public void onError(UiError uiError) {
                if (callback == null) {
                    return;
                }
                callback.onError(TerminusSocialConstants.SocialErrorCode.SocialFailed,
                        new Exception(uiError.errorMessage));
            }

            @Override
            public void onCancel() {
                if (callback == null) {
                    return;
                }
                callback.onError(TerminusSocialConstants.SocialErrorCode.SocialUserCancel, new Exception("user cancel"));
            }
        });
    }
}
