/*
 * Builds a WeiboMultiMessage from a share model and hands it back through a callback rather than a
 * return value, because image shares must first download the image. createSinaShareMessage
 * validates the model. It then either downloads the image, storing the bytes and a thumbnail on
 * the model, or goes straight to building by shareType. The builder wraps text, image or link-card
 * objects and reports onSuccess, or onFailed when the type is unknown.
 */
package com.dorsario.social.sina.share;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.dorsario.social.base.TerminusSocialConstants;
import com.dorsario.social.base.model.TerminusSocialShareModel;
import com.dorsario.social.base.utils.DownloadParams;
import com.dorsario.social.base.utils.ImageDownloader;
import com.dorsario.social.base.utils.ImageUtil;

/**
 * 新浪微博分享工具类
 */

public class ShareTools {

    /**
     * Receives either the built message or an error code with a message and an exception.
     */
    public interface SinaShareMessageCreateCallback {
        void onSuccess(WeiboMultiMessage weiboMultiMessage);
        void onFailed(String errorCode, String errorMsg, Exception e);
    }
    /**
     * 创建新浪微博分享消息
     */
    public static void createSinaShareMessage(TerminusSocialShareModel shareInfo, SinaShareMessageCreateCallback callback) {
        // A null model, or one failing shareContentCheck, is rejected with an argument error
        // before any download starts.
        if (shareInfo == null || !shareInfo.shareContentCheck()) {
            callback.onFailed(TerminusSocialConstants.SocialErrorCode.SocialArgumentError, "share content is null", new Exception("share content is null"));
            return;
        }

        //如果分享需要图片、先下载图片再构建分享内容
        if (shareInfo.isShareWithImage()) {
            createBeforeImageDownload(shareInfo, callback);
        } else {
            createSinaShareMsgByShareType(shareInfo, callback);
        }
    }

    private static void createBeforeImageDownload(final TerminusSocialShareModel shareContent, final SinaShareMessageCreateCallback callback) {
        DownloadParams params = new DownloadParams();
        params.setDownloadUrl(shareContent.image);
        params.setImageSize(2.0);
        new ImageDownloader(new ImageDownloader.IDownloadListener() {
            @Override
            public void onDownloadFinish(byte[] data) {
                // The downloaded bytes are written into the model itself, so building afterwards
                // reads imageData and the thumbData produced by ImageUtil.scaleImage from the same
                // model.
                shareContent.imageData = data;
                shareContent.thumbData = ImageUtil.scaleImage(data, 0.03);
                createSinaShareMsgByShareType(shareContent, callback);
            }
        }).execute(params);
    }

    /**
     * 根据分享类型创建对应的分享数据
     */
    private static void createSinaShareMsgByShareType(TerminusSocialShareModel shareInfo, SinaShareMessageCreateCallback callback) {
        // An unknown shareType leaves result null and produces the same argument error as an
        // invalid model.
        WeiboMultiMessage result = null;
        if ("text".equals(shareInfo.shareType)) {
            //文字分享类型
            result = createSinaTextMessage(shareInfo);
        } else if ("image".equals(shareInfo.shareType)) {
            //图片分享类型
            result = createSinaImageMessage(shareInfo, callback);
        } else if ("webpage".equals(shareInfo.shareType)) {
            //网页分享类型
            result = createSinaWebPageMessage(shareInfo, callback);
        }
        if (result == null) {
            callback.onFailed(TerminusSocialConstants.SocialErrorCode.SocialArgumentError, "share content arguments error",
                    new Exception("share content arguments error"));
            return;
        }
        callback.onSuccess(result);
    }

    private static WeiboMultiMessage createSinaTextMessage(TerminusSocialShareModel shareInfo) {
        // Text shares use content for both the text and the description.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        TextObject textObject = new TextObject();  //初始化 TextObject
        textObject.title = shareInfo.title;
        textObject.text = shareInfo.content;
        textObject.description = shareInfo.content;
        weiboMessage.textObject = textObject;
        return weiboMessage;
    }

    private static WeiboMultiMessage createSinaImageMessage(TerminusSocialShareModel shareInfo, SinaShareMessageCreateCallback callback) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        ImageObject imageObject = new ImageObject();
        // imageData is set only by the download step, so it keeps the model's own value when
        // isShareWithImage was false.
        imageObject.imageData = shareInfo.imageData;
        imageObject.title = shareInfo.title;
        imageObject.description = shareInfo.content;
        weiboMessage.imageObject = imageObject;
        return weiboMessage;
    }

    /**
     * Web page shares send text, image and link card together. The text carries the title and
     * content, the image object gets the full downloaded bytes, and the link card gets the
     * thumbnail and the URL.
     */
    private static WeiboMultiMessage createSinaWebPageMessage(TerminusSocialShareModel shareInfo, SinaShareMessageCreateCallback callback) {
        TextObject textObject = new TextObject();  //初始化 TextObject
        textObject.title = shareInfo.title;
        textObject.text = shareInfo.content;
        textObject.description = shareInfo.content;

        ImageObject imageObject = new ImageObject();
        imageObject.imageData = shareInfo.imageData;

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.actionUrl = shareInfo.url;
        mediaObject.thumbData = shareInfo.thumbData;
        mediaObject.title = shareInfo.title;
        mediaObject.description = shareInfo.content;

        weiboMessage.mediaObject = mediaObject;
        weiboMessage.textObject = textObject;
        weiboMessage.imageObject = imageObject;
        return weiboMessage;
    }
}
