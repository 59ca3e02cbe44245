package io.terminus.screen.platform;

import android.content.res.Resources;
import android.os.Build;

import com.facebook.react.uimanager.PixelUtil;

/**
 * OnePlus has no notch API: the notched models (6 and 6T, "ONEPLUS A6...") are told by Build.MODEL.
 * The notch lies within the status bar, so its height is the system status_bar_height.
 */
public class OnePlusDevice implements INotchScreen {
    private final String NOTCH_MODEL_PREFIX = "ONEPLUS A6";

    @Override
    public boolean hasNotchInScreen() {
        return Build.MODEL != null && Build.MODEL.toUpperCase().startsWith(NOTCH_MODEL_PREFIX);
    }

    @Override
    public int[] getNotchSize() {
        int[] ret = new int[]{0,0};
        Resources res = Resources.getSystem();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (hasNotchInScreen() && resourceId > 0)
            ret[1] = (int) PixelUtil.toDIPFromPixel(res.getDimensionPixelSize(resourceId));
        return ret;
    }

    @Override
    public boolean hasNotchStatusDisplay() {
        return this.hasNotchInScreen();
    }

    @Override
    public int getStatusHeight() {
        // Always 0 for this device.
        return 0;
    }
}
