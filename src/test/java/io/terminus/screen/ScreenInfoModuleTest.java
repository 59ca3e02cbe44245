/*
 * Tests the constants that the ScreenInfo native module hands to JavaScript for different phone
 * makers. The constants helper overwrites Build.MANUFACTURER and Build.MODEL, sets up MainActivity
 * again, and reads getConstants from the current React context. Any device feature or setting must
 * therefore be changed before the helper is called. The tests check the key set, the default
 * values, and which notch flags and heights a maker, model, feature or setting produces.
 */
package io.terminus.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.provider.Settings;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.zendevan.ebook.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ScreenInfoModuleTest {

    private Map<String, Object> constants(String manufacturer, String model) {
        // Build's values are static fields, so ReflectionHelpers writes them, and this happens
        // before setup so that the module reads the new values.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
        Robolectric.buildActivity(MainActivity.class).setup();
        ReactContext ctx = ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        return ctx.getNativeModule(ScreenInfoModule.class).getConstants();
    }

    @Test
    public void jsReadsTheScreenConstants() {
        Map<String, Object> c = constants("Google", "Pixel 3");
        // The set equality used here ignores order, so the constants map may list its keys in any
        // order.
        assertEquals(new TreeSet<>(Arrays.asList("hasNotchInScreen", "hasNotchStatusDisplay",
                "notchHeight", "notchWidth", "platform", "statusBarHeight", "deviceModel",
                "bottomSpace")), c.keySet());
        // Expected as the manufacturer in lower case: "Google" becomes "google".
        assertEquals("google", c.get("platform"));
        assertEquals("Pixel 3", c.get("deviceModel"));
        assertEquals(24, c.get("statusBarHeight"));
        // An unknown manufacturer keeps the defaults.
        assertEquals(false, c.get("hasNotchInScreen"));
        assertEquals(0, c.get("notchHeight"));
    }

    @Test
    public void manufacturerAndItsFlagDecideTheNotch() {
        // The same OPPO model has no notch until the package manager reports the heteromorphism
        // feature; then it has one 80 high, so the feature decides, not the model.
        assertEquals(false, constants("OPPO", "PACM00").get("hasNotchInScreen"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        Map<String, Object> oppo = constants("OPPO", "PACM00");
        assertEquals(true, oppo.get("hasNotchInScreen"));
        assertEquals(80, oppo.get("notchHeight"));

        // For OnePlus the model decides: A5000 has no notch, while A6003 has the status-display
        // flag set and a notch height of 24.
        assertEquals(false, constants("OnePlus", "ONEPLUS A5000").get("hasNotchInScreen"));
        Map<String, Object> onePlus = constants("OnePlus", "ONEPLUS A6003");
        assertEquals(true, onePlus.get("hasNotchStatusDisplay"));
        assertEquals(24, onePlus.get("notchHeight"));

        // Xiaomi's display setting is read on its own, not copied from the notch's presence.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "force_black", 1);
        Map<String, Object> xiaomi = constants("Xiaomi", "MI 8");
        assertEquals(false, xiaomi.get("hasNotchInScreen"));
        assertEquals(true, xiaomi.get("hasNotchStatusDisplay"));
    }
}
