/*
 * Opens a share board for the configured channels and, when the user picks one, builds and sends a
 * share action for that platform. The caller's listener receives success, error or cancel from the
 * SDK callbacks. It is also kept in the static mlistener, so WXShareCallBack, which is called from
 * outside with a WeChat response, can report to it. A later share call replaces mlistener, so only
 * the most recent listener receives that response.
 */
package com.share.share;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.share.ShareConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareManager {
    /**
     * This holds the listener from the last share call and is read only by WXShareCallBack.
     */
    public static ShareListener mlistener = null;

    public static void share(Activity mContext, final ShareContent content, final ShareListener listener) {
        mlistener = listener;

        final SHARE_MEDIA[] shareMedias = ShareConfig.getShareChannels().toArray(new SHARE_MEDIA[ShareConfig.getShareChannels().size()]);
        new ShareAction(mContext).setDisplayList(shareMedias)
            .setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                    String resultTitle = content.title;
                    // When useContentTitle is set and WEIXIN_CIRCLE is picked, the body text
                    // becomes the title. For example, title "Sale" with content "50% off" is
                    // shared with the title "50% off".
                    if (content.useContentTitle && share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        resultTitle = content.content;
                    }
                    final ShareAction action = new ShareAction(mContext).setPlatform(share_media).setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            if (listener != null) listener.onResult(true, "", null);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            // The message can be null, and it is passed on as is.
                            if (listener != null) listener.onResult(false, throwable.getMessage(), throwable);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            // A Throwable is created here so that a cancel reaches the listener
                            // with a non-null cause, unlike success.
                            Throwable throwable = new Throwable("取消分享");
                            if (listener != null) listener.onResult(false, "取消分享", throwable);
                        }
                    });
                    // SINA gets the image, with title, content and url joined by single spaces as
                    // both its subject and text, and it ignores resultTitle. Every other channel
                    // gets a web card with a thumbnail.
                    if (share_media == SHARE_MEDIA.SINA) {
                        action.withMedia(sinaShare(mContext,content));
                        String shareText = String.format("%s %s %s",content.title,content.content,content.url);
                        action.withSubject(shareText);
                        action.withText(shareText);
                    } else {
                        UMWeb web = new UMWeb(content.url);
                        UMImage thumb =  new UMImage(mContext, content.image);
                        thumb.compressStyle = UMImage.CompressStyle.SCALE;
                        web.setDescription(content.content);
                        web.setTitle(resultTitle);
                        web.setThumb(thumb);
                        action.withMedia(web);
                        // Text and subject here use the original title and content, not
                        // resultTitle.
                        action.withText(content.title);
                        action.withSubject(content.content);
                    }
                    action.share();

                }
            }).open();
    }

    private static UMImage sinaShare(Context mContext, ShareContent content){
        return new UMImage(mContext, content.image);
    }

    public static void WXShareCallBack(Object resp){
        // The cast throws ClassCastException if resp is not a BaseResp.
        BaseResp baseResp=(BaseResp) resp;
        // With no listener set, e.g. after a process restart, the response is dropped.
        if(baseResp.getType()== ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && mlistener != null){
            Log.i("wechat", "微信分享操作.....");
            // Only the denied, OK and user-cancel codes reach the listener, and any other code
            // produces no callback.
            switch (baseResp.errCode){
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    mlistener.onResult(false, "微信分享被拒绝", null);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    mlistener.onResult(true, "", null);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    mlistener.onResult(false, "微信分享取消", null);
                    break;
            }
        }
    }
}
