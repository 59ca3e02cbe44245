package com.velvanex.udesk;

import android.content.Context;
import android.text.TextUtils;

import cn.udesk.PreferenceHelper;
import cn.udesk.UdeskSDKManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the Udesk keys and sets the chat user. A user without a token is a guest: the guest's token
 * is made once and kept until {@link #clearUdeskUser(Context)}.
 */
public class UdeskInitKey {
    private static final String PREFERENCE_NAME = "init_base_name";
    private static final String SDK_TOKEN = "sdktoken";

    private static final UdeskInitKey instance = new UdeskInitKey();

    private String domain;
    private String appKey;
    private String appId;

    private UdeskInitKey() {
    }

    public static UdeskInitKey getInstance() {
        return instance;
    }

    public void setInitKeys(String domain, String appKey, String appId) {
        this.domain = domain;
        this.appKey = appKey;
        this.appId = appId;
    }

    public void initUdeskInitKey(Context context) {
        UdeskSDKManager.getInstance().initApiKey(context, domain, appKey, appId);
    }

    public void initUdeskUserToken(Context context, String token, String name) {
        initUdeskUserToken(context, token, name, false);
    }

    /**
     * Sets the chat user. A null or empty token means the guest, whose token is read back or made
     * and kept; with keepToken a given token is kept the same way, until clearUdeskUser.
     */
    public void initUdeskUserToken(Context context, String token, String name, boolean keepToken) {
        if (TextUtils.isEmpty(token)) {
            token = PreferenceHelper.readString(context, PREFERENCE_NAME, SDK_TOKEN);
            if (TextUtils.isEmpty(token)) {
                token = UUID.randomUUID().toString();
                keepToken = true;
            }
        }
        if (keepToken) {
            PreferenceHelper.write(context, PREFERENCE_NAME, SDK_TOKEN, token);
        }
        Map<String, String> info = new HashMap<String, String>();
        info.put("sdk_token", token);
        if (!TextUtils.isEmpty(name)) {
            info.put("nick_name", name);
        }
        UdeskSDKManager.getInstance().setUserInfo(context, token, info);
    }

    public void clearUdeskUser(Context context) {
        PreferenceHelper.delete(context, PREFERENCE_NAME, SDK_TOKEN);
    }
}
