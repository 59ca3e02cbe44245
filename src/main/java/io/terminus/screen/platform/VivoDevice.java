/*
 * INotchScreen implementation that detects a notch by reflectively calling a static
 * isFeatureSupport(int) on a class loaded by name, and reports fixed notch and status bar sizes.
 */
package io.terminus.screen.platform;

import android.content.Context;

import java.lang.reflect.Method;

public class VivoDevice implements INotchScreen {
    public static final String PLATFORM_NAME = "vivo";

    private final String NOTCH_CLASS = "android.util.FtFeature";
    private final int NOTCH_HEIGHT = 27;
    private final int NOTCH_WIDTH = 100;
    private final int STATUS_HEIGHT = 32;

    private Context context;

    public VivoDevice(Context context) {
        this.context = context;
    }

    @Override
    public boolean hasNotchInScreen() {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass(NOTCH_CLASS);
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // Any failure to load or call the class is caught and treated as no notch.
            ret = (boolean)get.invoke(ftFeature, 0x00000020);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int[] getNotchSize() {
        int[] size = new int[]{0,0};
        // The fixed 100 by 27 size is used only when a notch is detected, and unlike OppoDevice it
        // is not passed through px2dp.
        if( hasNotchInScreen() )
            size = new int[]{NOTCH_WIDTH, NOTCH_HEIGHT};
        return size;
    }

    @Override
    public boolean hasNotchStatusDisplay() {
        return this.hasNotchInScreen();
    }

    @Override
    public int getStatusHeight() {
        return STATUS_HEIGHT;
    }

}
