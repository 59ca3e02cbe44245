/*
 * Holds the string keys shared by the social module: the channel names callers pass in, the share
 * type names read from a share request, the reflective class table used to build channels, and the
 * error code strings passed to callbacks. TerminusSocialManager walks CHANNELS once when it is
 * first created. Channel classes compare a share model's channel and shareType against these
 * names.
 */
package com.dorsario.social.base;

import java.util.HashMap;
import java.util.Map;

public class TerminusSocialConstants {
    // 渠道实现类按类名反射加载，未集成的渠道会被跳过
    static Map<String, String> CHANNELS = new HashMap<String, String>() {{
        put(TerminusSocialConstants.CHANNEL_WECHAT, "com.dorsario.social.wechat.TerminusSocialWechatChannel");
        put(TerminusSocialConstants.CHANNEL_SINA, "com.dorsario.social.sina.TerminusSocialSinaChannel");
        put(TerminusSocialConstants.CHANNEL_QQ, "com.dorsario.social.qq.TerminusSocialQQChannel");
        put(TerminusSocialConstants.CHANNEL_GOOGLE, "com.dorsario.social.google.TerminusSocialGoogleChannel");
        put(TerminusSocialConstants.CHANNEL_TWITTER, "com.dorsario.social.twitter.TerminusSocialTwitterChannel");
        put(TerminusSocialConstants.CHANNEL_FACEBOOK, "com.dorsario.social.facebook.TerminusSocialFacebookChannel");
        put(TerminusSocialConstants.CHANNEL_DINGTALK, "com.dorsario.social.dingtalk.TerminusSocialDingdingChannel");
        put(TerminusSocialConstants.CHANNEL_PHONE, "com.dorsario.social.phone.TerminusSocialPhoneChannel");
    }};

    /**
     * Values a caller passes as a channel name; only the plain names appear as keys in CHANNELS.
     */
    public static final String CHANNEL_WECHAT = "wechat";
    public static final String CHANNEL_WECHAT_CIRCLE = "wechat_circle";
    public static final String CHANNEL_SINA = "sina";
    public static final String CHANNEL_QQ = "qq";
    public static final String CHANNEL_QZONE = "qzone";
    public static final String CHANNEL_GOOGLE = "google";
    public static final String CHANNEL_TWITTER = "twitter";
    public static final String CHANNEL_FACEBOOK = "facebook";
    public static final String CHANNEL_DINGTALK = "dingtalk";
    public static final String CHANNEL_PHONE = "phone";

    /**
     * Share type names matched against TerminusSocialShareModel.shareType; the last three count as
     * shares with an image in isShareWithImage.
     */
    public static final String SHARE_TYPE_TEXT = "text";
    public static final String SHARE_TYPE_IMAGE = "image";
    public static final String SHARE_TYPE_WEBP = "webpage";
    public static final String SHARE_TYPE_MINI_PROGRAM = "miniProgram";

    /**
     * 状态错误
     */
    public interface SocialErrorCode {

        /**
         * 登录/分享成功
         */
        String SocialSuccess = "0";

        /**
         * 未知错误
         */
        String SocialUnknownError = "10000";

        /**
         * 平台App未安装
         */
        String SocialChannelNotInstall = "10001";

        /**
         * 平台未支持登录
         */
        String SocialChannelNotSupport = "10002";

        /**
         * 第三方渠道未初始化
         */
        String SocialChannelNotInit = "10003";

        /**
         * 用户取消
         */
        String SocialUserCancel = "10004";

        /**
         * 失败
         */
        String SocialFailed = "10005";

        /**
         * 无法找到对应渠道
         */
        String SocialChannelNotFound="10006";

        /**
         * 错误输入
         */
        String SocialArgumentError = "10007";

        /**
         * OAuth Error
         */
        String SocialOAuthError = "10008";
    }

}
