/*
 * Checks the startup wiring of the app's SDKs after MainActivity is set up. The first test calls
 * autoinit on the ReactNativeAutoinitModule and expects the analytics key, activity duration
 * tracking, the payment app id and the payment init state to be set. It then tries one login per
 * social channel and gathers the error codes the callback reports. The second test checks that
 * MobclickAgent tracks MainActivity as the current page while it is resumed.
 */
package com.zendevan.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorsario.social.base.ITerminusSocialCallback;
import com.dorsario.social.base.TerminusSocialManager;
import com.dorsario.social.base.model.ITerminusSocialModel;
import com.facebook.react.ReactApplication;
import com.mobilepay.pay.model.PayManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void autoinitStartsEverySdk() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Set to true first, so the later assertFalse shows that autoinit itself turns the flag
        // off rather than it being false already.
        com.gallelio.Constants.Debug = true;
        ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(ReactNativeAutoinitModule.class).autoinit();

        assertEquals("YOUR_UMENG_APPKEY", UMConfigure.getAppKey());
        assertFalse(MobclickAgent.isActivityDurationTrack());
        assertFalse(com.gallelio.Constants.Debug);
        assertEquals("YOUR_WECHAT_APP_ID", PayManager.getInstance().getAppId("2"));
        assertTrue(PayManager.getInstance().isInit("1"));

        final List<String> errors = new ArrayList<>();
        ITerminusSocialCallback callback = new ITerminusSocialCallback() {
            @Override public void onCompile(ITerminusSocialModel model) { }
            @Override public void onError(String code, Exception e) { errors.add(code); }
        };
        // Each channel gets one login with a null first argument; only the code 10003 fails the
        // test, and any other reported code is allowed.
        for (String channel : new String[]{"wechat", "qq", "sina"}) {
            TerminusSocialManager.getInstance().getChannelByName(channel).login(null, callback);
        }
        // errors.toString() is the failure message, so a failing run shows every code the channels
        // reported.
        assertFalse(errors.toString(), errors.contains("10003"));
    }

    @Test
    public void mainActivityReportsItsPageSession() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(MainActivity.class.getName(), MobclickAgent.getCurrentPage());
        // After pause the current page must be null, so the page session ends when the activity is
        // paused.
        controller.pause();
        assertNull(MobclickAgent.getCurrentPage());
    }
}
