/*
 * Turns a share model into the Bundle of parameters for a QQ share request, choosing keys and a
 * req_type by the model's shareType. For web page and image shares it first checks the local image
 * size and reports any failure through the callback.
 */
package com.dorsario.social.qq.share;

import android.os.Bundle;

import com.dorsario.social.base.ITerminusSocialCallback;
import com.dorsario.social.base.TerminusSocialConstants;
import com.dorsario.social.base.model.TerminusSocialShareModel;

import java.io.File;

/**
 * 分享构建中心
 */

public class ShareBundles {

    /**
     * 根据分享类型创建对应的分享数据
     */
    public static Bundle createBundleByShareType(TerminusSocialShareModel shareInfo, ITerminusSocialCallback callback) {
        // Returns null after an oversize image has been reported, and an empty bundle when
        // shareType is none of webpage, image or text, so callers must handle both.
        Bundle bundle = new Bundle();
        if ("webpage".equals(shareInfo.shareType)) {
            if (!checkImageSize(shareInfo, callback)) {
                return null;
            }
            //图文分享
            bundle.putInt("req_type", 1);
            bundle.putString("title", shareInfo.title);
            bundle.putString("summary", shareInfo.content);
            bundle.putString("targetUrl", shareInfo.url);
            bundle.putString("imageUrl", shareInfo.image);
            bundle.putString("appName", shareInfo.appName);
        } else if ("image".equals(shareInfo.shareType)) {
            if (!checkImageSize(shareInfo, callback)) {
                return null;
            }
            //图片分享
            bundle.putString("imageUrl", shareInfo.image);
            bundle.putString("appName", shareInfo.appName);
            bundle.putInt("req_type", 5);
            bundle.putInt("cflag", 1);
        } else if ("text".equals(shareInfo.shareType)) {
            //图文分享
            bundle.putInt("req_type", 1);
            bundle.putString("title", shareInfo.title);
            bundle.putString("summary", shareInfo.summary);
            bundle.putString("targetUrl", shareInfo.url);
            bundle.putString("appName", shareInfo.appName);
        }
        return bundle;
    }

    /**
     * 检测分享的图片是否小于5M
     */
    private static boolean checkImageSize(TerminusSocialShareModel shareInfo, ITerminusSocialCallback callback) {
        // 5242880 bytes is 5 × 1024 × 1024, so a file of exactly 5 MiB is rejected. File.length()
        // is 0 for a path with no file behind it, such as a URL, so that case passes the check, as
        // does a null image.
        File file = new File(shareInfo.image == null ? "" : shareInfo.image);
        if (file.length() >= 5242880) {
            callback.onError(TerminusSocialConstants.SocialErrorCode.SocialArgumentError, new Exception("image size too big"));
            return false;
        }
        return true;
    }
}
