/*
 * INotchScreen implementation that detects a notch through a package manager system feature and
 * reports fixed sizes: width 0 and an 80-pixel height converted with ScreenUtils.px2dp.
 */
package io.terminus.screen.platform;

import android.content.Context;

import io.terminus.screen.utils.ScreenUtils;

public class OppoDevice implements INotchScreen {
    public static final String PLATFORM_NAME = "oppo";

    private final String FEATURE_NAME = "com.oppo.feature.screen.heteromorphism";
    private final int NOTCH_HEIGHT = 80;
    private final int NOTCH_WIDTH = 0;
    private final int STATUS_HEIGHT = 80;

    private Context context;

    public OppoDevice(Context context) {
        this.context = context;
    }

    @Override
    public boolean hasNotchInScreen() {
        return context.getPackageManager()
                .hasSystemFeature(FEATURE_NAME);
    }

    @Override
    public int[] getNotchSize() {
        // This size is returned whether or not the feature is present.
        int[] size = new int[]{NOTCH_WIDTH, ScreenUtils.px2dp(context, NOTCH_HEIGHT)};
        return size;
    }

    @Override
    public boolean hasNotchStatusDisplay() {
        // Notch display status is simply the same as notch presence.
        return this.hasNotchInScreen();
    }

    @Override
    public int getStatusHeight() {
        return ScreenUtils.px2dp(context, STATUS_HEIGHT);
    }
}
