/*
 * Stand-in for the payment library (a billing service, not rebuilt): it remembers which payment
 * types were initialised, with their app ids, and never takes or reports a payment.
 */
package com.mobilepay.pay.model;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayManager {
    private static final PayManager INSTANCE = new PayManager();

    private final Map<String, String> appIds = new HashMap<>();

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /** Type "1" is Alipay, "2" WeChat Pay. */
    public synchronized void init(Activity activity, String payType, String appId) {
        appIds.put(payType, appId);
    }

    public void init(Activity activity, String payType) {
        init(activity, payType, null);
    }

    public synchronized boolean isInit(String payType) {
        return appIds.containsKey(payType);
    }

    public synchronized String getAppId(String payType) {
        return appIds.get(payType);
    }
}
