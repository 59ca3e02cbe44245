/*
 * Adapts the WeChat open SDK to the ITerminusSocialChannel contract: it offers share and login,
 * and logout reports no support. An init call creates and registers the IWXAPI handle. Every later
 * operation checks that handle, and whether WeChat is installed, through channelCheck. share and
 * login store the caller's callback in a single field and send a request. The answer comes back
 * later: handleActivityResult passes the intent to the SDK with this object as handler, and onResp
 * turns it into onCompile or onError on that stored callback, so a newer share or login replaces
 * the callback an earlier request would report to.
 */
package com.dorsario.social.wechat;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorsario.social.base.ITerminusSocialCallback;
import com.dorsario.social.base.ITerminusSocialChannel;
import com.dorsario.social.base.TerminusSocialConstants;
import com.dorsario.social.base.model.TerminusSocialChannelInfo;
import com.dorsario.social.base.model.TerminusSocialShareModel;
import com.dorsario.social.wechat.response.LoginResult;
import com.dorsario.social.wechat.response.ShareResult;
import com.dorsario.social.wechat.share.ShareTools;

import java.util.Arrays;

public class TerminusSocialWechatChannel implements ITerminusSocialChannel,IWXAPIEventHandler {

    /**
     * Both codes must match in handleActivityResult before an intent is handed to the SDK; other
     * activity results are left for other handlers.
     */
    public static final int REQUEST_CODE = 10001;
    public static final int RESULT_CODE = 10001;

    /**
     * Callback of the most recent share or login; it stays set after a response has been
     * delivered.
     */
    private ITerminusSocialCallback _callback;

    private IWXAPI wxApi;

    @Override
    public void channelInit(Context context) {
        // Chains to the four-argument overload, so the SDK handle is created and registered with a
        // null app key here.
        this.channelInit(context,null,null);
    }

    @Override
    public void channelInit(Context context, String appKey, String appSecret) {
        this.channelInit(context,appKey,appSecret,null);
    }

    @Override
    public void channelInit(Context context, String appKey, String appSecret, String appRedirectUrl) {
        // The app key serves as the WeChat app id both for creating the handle and for registering
        // it; the true argument is the SDK's check-signature flag.
        this.wxApi = WXAPIFactory.createWXAPI(context, appKey,true);
        this.wxApi.registerApp(appKey);
    }

    @Override
    public TerminusSocialChannelInfo getChannelInfo() {
        TerminusSocialChannelInfo channelInfo = new TerminusSocialChannelInfo();
        channelInfo.setChannelName("wechat");
        // Before init no install or support flag is set here; afterwards all four mirror whether
        // WeChat is installed.
        if(this.wxApi!=null){
            channelInfo.setChannelAppInstall(this.wxApi.isWXAppInstalled());
            channelInfo.setChannelSupport(this.wxApi.isWXAppInstalled());
            channelInfo.setSupportLogin(this.wxApi.isWXAppInstalled());
            channelInfo.setSupportShare(this.wxApi.isWXAppInstalled());
        }
        // The timeline sub-channel is listed whether or not init has run; ShareTools maps this
        // name to WXSceneTimeline.
        channelInfo.setSubChannel(Arrays.asList("wechat_circle"));
        return channelInfo;
    }

    @Override
    public void share(TerminusSocialShareModel shareModel, ITerminusSocialCallback callback) {

        if(!channelCheck(callback))
            return;

        // Stored before the message is built, because building may wait for an image download, and
        // both the failure path and onResp report through this field.
        _callback = callback;

        ShareTools.createWXShareMediaObject(shareModel, new ShareTools.WXMediaObjectCreateCallback() {
            @Override
            public void onSuccess(WXMediaMessage mediaMessage) {
                // Runs only after the message passes checkArgs; shareModel.channel picks the
                // scene, e.g. "wechat_circle" shares to the timeline and any other value to a
                // session.
                sendShareReq(mediaMessage,ShareTools.getSceneType(shareModel.channel));
            }
            @Override
            public void onFailed(String errorCode, String errorMessage, Exception e) {
                if(_callback!=null){
                    _callback.onError(errorCode,e);
                }
            }
        });
    }

    @Override
    public void login(ReadableMap params, ITerminusSocialCallback callback) {
        if(!channelCheck(callback))
            return;

        _callback = callback;

        // The request only starts login; the authorization code arrives later in onResp as a
        // SendAuth.Resp and is wrapped in a LoginResult.
        SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo";
        request.state = "Social_Wechat_Login";
        wxApi.sendReq(request);
    }

    @Override
    public void logout(ITerminusSocialCallback callback) {
        // The check runs first, so without init or an installed app the caller gets that error
        // instead of the not-supported one.
        if(!channelCheck(callback))
            return;

        callback.onError(TerminusSocialConstants.SocialErrorCode.SocialChannelNotSupport,new Exception("not support logout"));
    }

    /**
     * Reports the first failing condition to the callback and returns false; callers must return
     * at once in that case, since they go on to call methods on wxApi.
     */
    private boolean channelCheck(ITerminusSocialCallback callback){
        if(this.wxApi==null){
            callback.onError(TerminusSocialConstants.SocialErrorCode.SocialChannelNotInit,new Exception("wechat channel not init"));
            return false;
        }

        if(!this.wxApi.isWXAppInstalled()){
            callback.onError(TerminusSocialConstants.SocialErrorCode.SocialChannelNotInstall,new Exception("wechat app not install"));
            return false;
        }
        return true;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only when the intent was actually passed to the SDK, telling the caller the
        // result was consumed.
        if(requestCode == REQUEST_CODE && resultCode == RESULT_CODE){
            if(wxApi!=null){
                wxApi.handleIntent(data,this);
                return true;
            }
        }
        return false;
    }

    private void sendShareReq(WXMediaMessage mediaMessage,int sceneType){
        SendMessageToWX.Req sendMessageToWXReq = new SendMessageToWX.Req();
        sendMessageToWXReq.message = mediaMessage;
        sendMessageToWXReq.scene = sceneType;

        // Mini-program shares carry the transaction tag "miniProgram"; other share types leave
        // transaction unset.
        if(mediaMessage != null && mediaMessage.mediaObject != null && mediaMessage.mediaObject instanceof WXMiniProgramObject){
            sendMessageToWXReq.transaction = "miniProgram";
        }

        // A false return from sendReq is reported as an argument error; on true nothing more
        // happens until onResp.
        boolean isSendSuccess = wxApi.sendReq(sendMessageToWXReq);
        if(!isSendSuccess && _callback != null){
            _callback.onError(TerminusSocialConstants.SocialErrorCode.SocialArgumentError,new Exception("argument limit"));
        }
    }

    @Override
    public void onReq(BaseReq baseReq) { }

    @Override
    public void onResp(BaseResp baseResp) {
        if(_callback == null)
            return;

        // A null or non-OK response becomes SocialUnknownError for both login and share; for a
        // null response the message text is "login failed" whichever request was pending.
        if (baseResp == null || baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            Exception e = baseResp != null ? new Exception(baseResp.errStr) : new Exception("login failed");
            _callback.onError(TerminusSocialConstants.SocialErrorCode.SocialUnknownError,e);
        }else{
            // Successful responses of any other type produce no callback.
            if (baseResp instanceof SendAuth.Resp) {
                SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                _callback.onCompile(new LoginResult(authResp.code));
            }else if(baseResp instanceof SendMessageToWX.Resp){
                _callback.onCompile(new ShareResult());
            }
        }
    }
}
