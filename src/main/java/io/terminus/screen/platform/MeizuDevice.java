package io.terminus.screen.platform;

import android.content.res.Resources;

import com.facebook.react.uimanager.PixelUtil;

/**
 * Flyme tells a notch (fringe) through its FlymeFeature.IS_FRINGE_DEVICE flag, read by reflection,
 * and its height through the system dimen fringe_height. Failures fall back to false or {0, 0}.
 */
public class MeizuDevice implements INotchScreen {
    private final String FEATURE_CLASS = "flyme.config.FlymeFeature";

    @Override
    public boolean hasNotchInScreen() {
        boolean ret = false;
        try {
            ret = (boolean) Class.forName(FEATURE_CLASS).getDeclaredField("IS_FRINGE_DEVICE").get(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int[] getNotchSize() {
        int[] ret = new int[]{0,0};
        Resources res = Resources.getSystem();
        int resourceId = res.getIdentifier("fringe_height", "dimen", "android");
        if (resourceId > 0)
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
