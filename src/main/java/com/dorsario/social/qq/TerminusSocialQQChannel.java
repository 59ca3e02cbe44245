/*
 * Implements the QQ channel on the Tencent SDK: it creates the SDK client on init, reports install
 * and support state, shares to QQ or Qzone, and logs in and out. The class itself is the login
 * listener, while each share builds its own listener. Both report to the single _callback field,
 * so the most recent share or login call owns later results. Activity results with QQ request
 * codes are handed to the SDK with this object as listener. Every operation except getChannelInfo
 * needs channelInit to have set tencent, and dispatch also needs a current activity from
 * CurrentActivity.
 */
package com.dorsario.social.qq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ReadableMap;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dorsario.social.base.ITerminusSocialCallback;
import com.dorsario.social.base.ITerminusSocialChannel;
import com.dorsario.social.base.TerminusSocialConstants;
import com.dorsario.social.base.model.TerminusSocialChannelInfo;
import com.dorsario.social.base.model.TerminusSocialShareModel;
import com.dorsario.social.qq.results.LoginResult;
import com.dorsario.social.qq.results.ShareResult;
import com.dorsario.social.qq.share.ShareBundles;
import com.dorsario.social.qq.utils.CurrentActivity;

import java.util.Arrays;

import org.json.JSONObject;

public class TerminusSocialQQChannel implements IUiListener ,ITerminusSocialChannel {

    /**
     * Null until channelInit succeeds; share and login report SocialChannelNotInit while it is
     * null.
     */
    Tencent tencent;

    Context mContext;

    IUiListener listener;

    /**
     * Replaced by each share, and by each login that passes its checks; the listeners read it when
     * results arrive, not when the call was made.
     */
    private ITerminusSocialCallback _callback;

    @Override
    public void channelInit(Context context) {
        // Both shorter overloads pass nulls down to the four-argument form.
        channelInit(context, null, null);
    }

    @Override
    public void channelInit(Context context, String appId, String appKey) {
        channelInit(context, appId, appKey, null);
    }

    @Override
    public void channelInit(Context context, String appId, String appKey, String appSecret) {
        // appKey and appSecret are not used; only appId and the context reach the SDK. A throw is
        // printed and leaves tencent as it was, which is null on the first init.
        mContext = context;
        try {
            tencent = Tencent.createInstance(appId, context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public TerminusSocialChannelInfo getChannelInfo() {
        TerminusSocialChannelInfo info = new TerminusSocialChannelInfo();

        info.setChannelName(TerminusSocialConstants.CHANNEL_QQ);
        if (tencent != null) {
            // All four flags follow whether QQ is installed; before init they are left unset.
            info.setChannelAppInstall(tencent.isQQInstalled(mContext));
            info.setChannelSupport(tencent.isQQInstalled(mContext));

            info.setSupportLogin(tencent.isQQInstalled(mContext));
            info.setSupportShare(tencent.isQQInstalled(mContext));
        }



        // Listing qzone here lets TerminusSocialManager route the name qzone to this channel.
        info.setSubChannel(Arrays.asList(TerminusSocialConstants.CHANNEL_QZONE));

        return info;
    }

    @Override
    public void share(TerminusSocialShareModel model, ITerminusSocialCallback callback) {
        // A null model or callback returns without calling anything.
        if (callback == null || model == null) return;
        _callback = callback;
        if (!channelCheck(callback)) return;

        // A null bundle from the share-type builder is reported as SocialArgumentError.
        Bundle bundle = ShareBundles.createBundleByShareType(model, callback);
        if(bundle==null){
            callback.onError(TerminusSocialConstants.SocialErrorCode.SocialArgumentError, new Exception("bundle=null"));
            return;
        }

        // This listener reads _callback at result time, not the local callback parameter.
        listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                _callback.onCompile(new ShareResult());
            }

            @Override
            public void onError(UiError e) {
                _callback.onError(TerminusSocialConstants.SocialErrorCode.SocialUnknownError, new Exception(e.errorMessage));
            }

            @Override
            public void onCancel() {
                _callback.onError(TerminusSocialConstants.SocialErrorCode.SocialUserCancel, new Exception("User canceled share"));

            }

            @Override
            public void onWarning(int warningCode) {

            }
        };

        // Only the "qq" and "qzone" channels dispatch. Any other channel or no current activity
        // sends nothing and calls no callback.
        if(tencent != null && CurrentActivity.getCurrentActivity(mContext)!=null){
            if(TerminusSocialConstants.CHANNEL_QQ.equals(model.channel)){
                tencent.shareToQQ(CurrentActivity.getCurrentActivity(mContext), bundle, listener);
            }else if(TerminusSocialConstants.CHANNEL_QZONE.equals(model.channel)){
                tencent.shareToQzone(CurrentActivity.getCurrentActivity(mContext), bundle, listener);
            }
        }
    }

    private boolean channelCheck(ITerminusSocialCallback callback) {
        if (tencent == null) {
            //未初始化
            callback.onError(TerminusSocialConstants.SocialErrorCode.SocialChannelNotInit, new Exception("QQ channel not init"));
            return false;
        }

        // Install is checked on every share and login, not just once at init.
        if(!tencent.isQQInstalled(mContext)) {
            callback.onError(TerminusSocialConstants.SocialErrorCode.SocialChannelNotInstall, new Exception("QQ app not install"));
            return false;
        }
        return true;
    }


    @Override
    public void login(ReadableMap loginOptions, ITerminusSocialCallback callback) {
        // A missing activity returns with no callback, and _callback is set only after both checks
        // pass.
        if(!channelCheck(callback) || CurrentActivity.getCurrentActivity(mContext)==null) return;

        _callback = callback;
        // Passing this makes the login outcome arrive in the listener methods below.
        tencent.login(CurrentActivity.getCurrentActivity(mContext),"all", this);
    }


    @Override
    public void logout(ITerminusSocialCallback callback) {
        if(tencent==null||CurrentActivity.getCurrentActivity(mContext)==null) {
            callback.onError(TerminusSocialConstants.SocialErrorCode.SocialFailed, new Exception("QQ channel not init or no current activity"));
            return;
        }
        // Success is reported synchronously right after the SDK call, and nothing is awaited.
        tencent.logout(CurrentActivity.getCurrentActivity(mContext));
        // ShareResult's map, success true, also answers a logout.
        callback.onCompile(new ShareResult());
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ SDK 登录/分享相关的请求码
        if (tencent != null &&
                (requestCode == 11101
                        || requestCode == 10103
                        || requestCode == 10104
                        || requestCode == 11104
                        || requestCode == 11103
                )) {
            // Every result code is forwarded; the SDK reports one that is not RESULT_OK as a cancel.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
            // Returning true makes TerminusSocialManager stop offering the result to other
            // channels.
            return true;
        }
        return false;
    }

    @Override
    public void onComplete(Object response) {
        //登录回调
        if (response != null) {

            JSONObject jsonObject = null;
            // A response that is not a JSONObject still completes, with a null JSON passed to
            // LoginResult; a null response calls back nothing.
            if (response instanceof JSONObject) {
                jsonObject = (JSONObject) response;
            }
            if (_callback == null) return;
            _callback.onCompile(new LoginResult(jsonObject));
        }
    }

    @Override
    public void onError(UiError e) {
        if (_callback != null){
            // The three parts are joined without separators, so errorCode -6, errorMessage "fail"
            // and a null errorDetail give "-6failnull".
            _callback.onError(TerminusSocialConstants.SocialErrorCode.SocialUnknownError, new Exception(e.errorCode +e.errorMessage + e.errorDetail));
        }
    }

    @Override
    public void onCancel() {
        if (_callback != null) {
            // Any cancel delivered to this listener is reported as a cancelled login.
            _callback.onError(TerminusSocialConstants.SocialErrorCode.SocialUserCancel, new Exception("User canceled login"));
        }
    }

    @Override
    public void onWarning(int warningCode) {

    }
}
