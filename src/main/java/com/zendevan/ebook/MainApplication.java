/*
 * Starts push at process creation and gives React Native its host, which builds the app's package.
 */
package com.zendevan.ebook;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.pellelix.push.PushManager;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // The only package the host loads; any new native module must be registered in
            // EbookPackage.
            return Arrays.<ReactPackage>asList(new EbookPackage());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Push is set up once, in the application's onCreate, before any activity runs.
        PushManager.init(this);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
