/*
 * Starts MainActivity under Robolectric and checks the React context the application builds for
 * it. The context must exist and point back to that activity. Each listed native module is looked
 * up again by its class, and that lookup must return the same instance. The JS names must come out
 * in exactly the expected order.
 */
package com.zendevan.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void mainActivityStartsTheReactInstance() {
        // setup() takes the activity through create to resumed, and the context is read only after
        // that.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactContext context = ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        assertNotNull(context);
        assertSame(activity, context.getCurrentActivity());
        List<String> names = new ArrayList<>();
        for (NativeModule module : context.getNativeModules()) {
            assertSame(module, context.getNativeModule(module.getClass()));
            names.add(module.getName());
        }
        // Order counts: the names must match the iteration order of getNativeModules, not just the
        // same set.
        assertEquals(Arrays.asList("RCTReader", "RNInitModule", "PelleLixManager", "ScreenInfo",
                "VelvaNexClientSingleModule"), names);
    }
}
