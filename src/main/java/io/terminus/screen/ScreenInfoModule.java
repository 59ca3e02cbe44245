/*
 * React Native module, exposed to JavaScript as ScreenInfo, that reports status bar height and
 * notch details as module constants. getConstants measures the status bar from a system dimension
 * resource and fills a map with no-notch defaults. It then has getScreenInfo pick a vendor
 * INotchScreen implementation by matching the lower-cased manufacturer name. When a vendor
 * matches, its notch flags and size overwrite the defaults; otherwise the defaults stand. Any
 * exception while building the map replaces the whole result with the superclass's constants.
 */
package io.terminus.screen;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;

import io.terminus.screen.platform.HuaWeiDevice;
import io.terminus.screen.platform.INotchScreen;
import io.terminus.screen.platform.MeizuDevice;
import io.terminus.screen.platform.OnePlusDevice;
import io.terminus.screen.platform.OppoDevice;
import io.terminus.screen.platform.VivoDevice;
import io.terminus.screen.platform.XiaoMiDevice;

import java.util.Map;

import javax.annotation.Nullable;

public class ScreenInfoModule extends ReactContextBaseJavaModule {
    private final String MODULE_NAME = "ScreenInfo";
    private final String HAS_NOTCH_KEY = "hasNotchInScreen";
    private final String HAS_NOTCH_DISPLAY_KEY = "hasNotchStatusDisplay";
    private final String NOTCH_HEIGHT_KEY = "notchHeight";
    private final String NOTCH_WIDTH_KEY = "notchWidth";
    private final String PLATFORM = "platform";
    private final String STATUS_BAR_HEIGHT = "statusBarHeight";
    private final String DEVICE_MODEL = "deviceModel";
    private final String BOTTOM_SPACE = "bottomSpace";

    public ScreenInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        //获取状态栏高度
        Context context = getReactApplicationContext();
        int statusHeight;
        // getIdentifier returns 0 when there is no status_bar_height dimension, and the height is
        // then reported as 0. Otherwise the pixel size is converted to dp and truncated by the int
        // cast, e.g. 72 px at density 3.0 gives 24.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            statusHeight = (int)PixelUtil.toDIPFromPixel(context.getResources().getDimensionPixelSize(resourceId));
        else
            statusHeight = 0;

        String platformName = Build.MANUFACTURER.toLowerCase();
        try {
            // The defaults describe a screen without a notch; the map built here is changed
            // afterwards with put, which adds and overwrites entries.
            Map<String, Object> map = MapBuilder.<String, Object>of(HAS_NOTCH_KEY, false,
                    HAS_NOTCH_DISPLAY_KEY, false,
                    NOTCH_HEIGHT_KEY, 0,
                    NOTCH_WIDTH_KEY, 0,
                    PLATFORM, platformName,
                    STATUS_BAR_HEIGHT, statusHeight,
                    DEVICE_MODEL, Build.MODEL);
            map.put(BOTTOM_SPACE, 0);
            INotchScreen device = getScreenInfo(platformName);

            if (device == null)
                return map;

            map.put(HAS_NOTCH_KEY, device.hasNotchInScreen());
            map.put(HAS_NOTCH_DISPLAY_KEY, device.hasNotchStatusDisplay());
            // Index 0 holds the width and index 1 the height, the order in which the device
            // classes fill the array.
            int[] notchSize = device.getNotchSize();
            map.put(NOTCH_WIDTH_KEY, notchSize[0]);
            map.put(NOTCH_HEIGHT_KEY, notchSize[1]);
            map.put(PLATFORM, platformName);
            map.put(STATUS_BAR_HEIGHT, statusHeight);
            map.put(DEVICE_MODEL, Build.MODEL);
            map.put(BOTTOM_SPACE, 0);

            return map;
        } catch (Throwable e) {
            // Any throwable from the device queries discards the partly filled map.
            return super.getConstants();
        }
    }

    private INotchScreen getScreenInfo(String platformName) {
        INotchScreen device = null;
        if (!TextUtils.isEmpty(platformName)) {
            // Branches are tried in order and the first substring match wins; an empty
            // manufacturer or no match gives null, which getConstants treats as no notch.
            if (platformName.contains(HuaWeiDevice.PLATFORM_NAME))
                device = new HuaWeiDevice(getReactApplicationContext());
            else if (platformName.contains(OppoDevice.PLATFORM_NAME))
                device = new OppoDevice(getReactApplicationContext());
            else if (platformName.contains(VivoDevice.PLATFORM_NAME))
                device = new VivoDevice(getReactApplicationContext());
            else if (platformName.contains(XiaoMiDevice.PLATFORM_NAME))
                device = new XiaoMiDevice(getReactApplicationContext());
            else if (platformName.contains("oneplus"))
                device = new OnePlusDevice();
            else if (platformName.contains("meizu"))
                device = new MeizuDevice();
        }
        return device;
    }
}
