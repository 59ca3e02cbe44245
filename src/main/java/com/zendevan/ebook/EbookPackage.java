/*
 * Registers this app's native modules and view managers with React Native; MainApplication
 * supplies it as the host's only package. Both lists are copied into ArrayLists, so React Native
 * receives resizable lists.
 */
package com.zendevan.ebook;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.gallelio.ReactNativeReaderModule;
import com.gallelio.react.view.ReactNativeReaderViewManager;
import com.pellelix.ReactPushModule;
import com.velvanex.module.VelvaNexClientModule;

import io.terminus.screen.ScreenInfoModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's one package: every native module and view manager JavaScript reaches. */
public class EbookPackage implements ReactPackage {

    /**
     * Registers the reader, autoinit, push, screen info and client modules; the order sets only
     * the list order.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>(Arrays.<NativeModule>asList(
                new ReactNativeReaderModule(reactContext),
                new ReactNativeAutoinitModule(reactContext),
                new ReactPushModule(reactContext),
                new ScreenInfoModule(reactContext),
                new VelvaNexClientModule(reactContext)
        ));
    }

    /**
     * Exposes the embedded reader view to JavaScript as the only view manager.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>(Arrays.<ViewManager>asList(
                new ReactNativeReaderViewManager()
        ));
    }
}
