/*
 * Exposes a React Native module named RNInitModule whose autoinit method sets up the app's native
 * services in one call. It first inits the sina social channel against the current activity.
 * systemInit then runs, in order, the RNUMengManager setup, the ebook debug flag, the qq and
 * wechat social channels on the React application context, and two PayManager registrations on the
 * current activity.
 */
package com.zendevan.ebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.mobilepay.pay.model.PayManager;
import com.dorsario.social.base.TerminusSocialManager;
import com.dorsario.umeng.RNUMengManager;

public class ReactNativeAutoinitModule extends ReactContextBaseJavaModule {

    public ReactNativeAutoinitModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNInitModule";
    }

    @ReactMethod
    public void autoinit() {
        // This channel and paymentInit get the Activity from getCurrentActivity, which can be
        // null, while the qq and wechat channels get the React application context.
        TerminusSocialManager.getInstance().channelInit(getCurrentActivity(getReactApplicationContext()),"sina","YOUR_WEIBO_APP_KEY","YOUR_WEIBO_APP_SECRET","https://api.weibo.com/oauth2/default.html");
        systemInit();
    }

    private void socialInit(){
        TerminusSocialManager.getInstance().channelInit(getReactApplicationContext(),"qq","YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        TerminusSocialManager.getInstance().channelInit(getReactApplicationContext(),"wechat","YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET");
    }

    private void ebookInit(){
        com.gallelio.Constants.Debug = false;
    }

    private void umengInit() {
        RNUMengManager.setAutoTrack(false);

        // The application context of an Android app is its Application object, which
        // RNUMengManager.init takes.
        Application application = (Application) getReactApplicationContext().getApplicationContext();
        RNUMengManager.init(application);
    }

    private void paymentInit(){
        PayManager.getInstance().init(getCurrentActivity(getReactApplicationContext()),"2","YOUR_WECHAT_APP_ID");
        // The first registration also passes the WeChat app id; the second passes only its type
        // string.
        PayManager.getInstance().init(getCurrentActivity(getReactApplicationContext()),"1");
    }

    public void systemInit() {
        umengInit();
        ebookInit();
        socialInit();
        paymentInit();
    }


    /**
     * Static so any Context can be used; reaches the activity through the ReactApplication's host
     * and instance manager, and returns null when the application is not a ReactApplication.
     */
    public static Activity getCurrentActivity(Context context) {
        final Context c = context.getApplicationContext();
        if (c instanceof ReactApplication) {
            return ((ReactApplication)c).getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getCurrentActivity();
        } else {
            return null;
        }
    }
}
