package com.dorsario.social.base;

import com.dorsario.social.base.model.ITerminusSocialModel;

/**
 * 登录/分享结果回调，由调用方传入
 */
public interface ITerminusSocialCallback {

    /**
     * 成功
     * @param model
     */
    void onCompile(ITerminusSocialModel model);

    /**
     * 失败
     * @param code TerminusSocialConstants.SocialErrorCode
     * @param e
     */
    void onError(String code, Exception e);
}
