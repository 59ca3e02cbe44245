/*
 * Turns a TerminusSocialShareModel into a WeChat WXMediaMessage and hands it back through
 * WXMediaObjectCreateCallback. createWXShareMediaObject validates the model and then either builds
 * the message right away, or first downloads the model's image. In the download case it fills
 * imageData and thumbData and builds from the download listener, so the result may arrive after
 * the call returns. The builder is chosen by shareType, and the finished message must pass the
 * SDK's checkArgs before onSuccess is called; otherwise onFailed gets SocialArgumentError.
 * getSceneType separately maps a channel name to a WeChat scene.
 */
package com.dorsario.social.wechat.share;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.dorsario.social.base.TerminusSocialConstants;
import com.dorsario.social.base.model.TerminusSocialShareModel;
import com.dorsario.social.base.utils.DownloadParams;
import com.dorsario.social.base.utils.ImageDownloader;
import com.dorsario.social.base.utils.ImageUtil;

public class ShareTools {


    public static void createWXShareMediaObject(final TerminusSocialShareModel shareContent, final WXMediaObjectCreateCallback callback){
        // A null model and one failing shareContentCheck get the same error text.
        if(shareContent == null || !shareContent.shareContentCheck()) {
            callback.onFailed(TerminusSocialConstants.SocialErrorCode.SocialArgumentError,"share content is null", new Exception("share content is null"));
            return;
        }

        if (shareContent.isShareWithImage()) {
            ShareTools.createBeforeImageDownload(shareContent,callback);
        }else {
            createWXMediaObjectByShareType(shareContent,callback);
        }
    }

    /**
     * Mutates the model: imageData and thumbData are overwritten with scaled copies of the
     * downloaded bytes before the builder reads them.
     */
    private static void createBeforeImageDownload(final TerminusSocialShareModel shareContent, final WXMediaObjectCreateCallback callback){
        DownloadParams downloadParams = new DownloadParams();
        downloadParams.setDownloadUrl(shareContent.image);
        downloadParams.setImageSize(-1D);

        ImageDownloader downloader = new ImageDownloader(new ImageDownloader.IDownloadListener() {
            @Override
            public void onDownloadFinish(byte[] bytes) {
                // The same bytes are scaled twice with different factors, 10 for the image and
                // 32*0.001 = 0.032 for the thumbnail; the image builder reads imageData, while the
                // webpage and mini-program builders read thumbData.
                shareContent.imageData = ImageUtil.scaleImage(bytes,10);
                shareContent.thumbData = ImageUtil.scaleImage(bytes,32*0.001);
                ShareTools.createWXMediaObjectByShareType(shareContent,callback);
            }
        });
        downloader.execute(downloadParams);
    }

    /**
     * Matches text, image, webpage and miniProgram case-sensitively; any other shareType, e.g.
     * "video", leaves message null and ends in onFailed.
     */
    private static void createWXMediaObjectByShareType(TerminusSocialShareModel shareContent, WXMediaObjectCreateCallback callback){
        WXMediaMessage message = null;
        if("text".equals(shareContent.shareType)){
            message = createWXTextMessage(shareContent);
        }else if("image".equals(shareContent.shareType)) {
            message = createWXImageMessage(shareContent);
        }else if("webpage".equals(shareContent.shareType)) {
            message = createWXWebPageMessage(shareContent);
        }else if("miniProgram".equals(shareContent.shareType)){
            message = createWXMiniProgram(shareContent);
        }

        // checkArgs is the SDK's own validation of the media object, so a model that passed
        // shareContentCheck can still be rejected here.
        if (message == null || message.mediaObject == null || !message.mediaObject.checkArgs()){
            callback.onFailed(TerminusSocialConstants.SocialErrorCode.SocialArgumentError,"share content arguments error", new Exception("share content arguments error"));
        }else {
            callback.onSuccess(message);
        }
    }

    private static WXMediaMessage createWXTextMessage(TerminusSocialShareModel shareContent){
        WXTextObject textObject = new WXTextObject();
        // The content is used both as the shared text and as the message description.
        textObject.text = shareContent.content;

        WXMediaMessage message = new WXMediaMessage(textObject);
        message.title = shareContent.title;
        message.description = shareContent.content;
        return message;
    }

    private static WXMediaMessage createWXImageMessage(TerminusSocialShareModel shareContent){
        WXImageObject imageObject = new WXImageObject();
        // When isShareWithImage is true, imageData comes from the download step; otherwise it is
        // whatever the model already held.
        imageObject.imageData = shareContent.imageData;

        WXMediaMessage message = new WXMediaMessage(imageObject);
        message.title = shareContent.title;
        message.description = shareContent.content;
        return message;
    }

    private static WXMediaMessage createWXWebPageMessage(TerminusSocialShareModel shareContent){
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = shareContent.url;

        WXMediaMessage message = new WXMediaMessage(webPage);
        message.title = shareContent.title;
        message.description = shareContent.content;
        message.thumbData = shareContent.thumbData;
        return message;
    }

    private static WXMediaMessage createWXMiniProgram(TerminusSocialShareModel shareContent){
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.userName = shareContent.userName;
        miniProgramObj.webpageUrl = shareContent.url;
        miniProgramObj.path = shareContent.path;
        // Share tickets are turned off; miniprogramType is passed through unchanged from the
        // model.
        miniProgramObj.withShareTicket = false;
        miniProgramObj.miniprogramType = shareContent.miniprogramType;

        WXMediaMessage message = new WXMediaMessage(miniProgramObj);
        message.title = shareContent.title;
        message.description = shareContent.content;
        message.thumbData = shareContent.thumbData;
        return message;
    }

    /**
     * Example: "wechat" gives the session scene and "wechat_circle" the timeline; null or any
     * other name falls back to session.
     */
    public static int getSceneType(String channel){
        if("wechat".equals(channel)){
            return SendMessageToWX.Req.WXSceneSession;
        } else if("wechat_circle".equals(channel)){
            return SendMessageToWX.Req.WXSceneTimeline;
        }
        return SendMessageToWX.Req.WXSceneSession;
    }

    /**
     * Result channel for message building; the WeChat channel forwards only errorCode and the
     * exception from onFailed, not errorMessage.
     */
    public interface WXMediaObjectCreateCallback{

        public void onSuccess(WXMediaMessage mediaMessage);

        public void onFailed(String errorCode, String errorMessage, Exception e);
    }
}
