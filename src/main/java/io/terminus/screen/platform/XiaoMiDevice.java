/*
 * INotchScreen implementation that reads notch presence and size from the system notch_height and
 * notch_width dimension resources, and display status from a global setting.
 */
package io.terminus.screen.platform;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import io.terminus.screen.utils.ScreenUtils;

public class XiaoMiDevice implements INotchScreen {
    public static final String PLATFORM_NAME = "xiaomi";

    private final String PROPERTY = "ro.miui.notch";

    private Context context;

    public XiaoMiDevice(Context context) {
        this.context = context;
    }

    @Override
    public boolean hasNotchInScreen() {
        int resourceId;
        try {
            // A resource id above 0 means the dimension exists, and its presence alone counts as a
            // notch.
            resourceId = context.getResources().getIdentifier("notch_height","dimen","android");
            if (resourceId > 0)
                return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int[] getNotchSize() {
        int[] ret = new int[]{0,0};
        // Height and width are looked up separately, so a missing one stays 0; these lookups have
        // no try, so exceptions reach the caller, where getConstants catches them.
        int resourceId = context.getResources().getIdentifier("notch_height","dimen","android");
        if (resourceId > 0) {
            int s = context.getResources().getDimensionPixelSize(resourceId);
            ret[1] = ScreenUtils.px2dp(context, s);
        }

        resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
        if( resourceId > 0) {
            int s = context.getResources().getDimensionPixelSize(resourceId);
            ret[0] = ScreenUtils.px2dp(context, s);
        }
        return ret;
    }

    @Override
    public boolean hasNotchStatusDisplay() {
        // The strict comparison also returns false on API 17 itself; the setting defaults to 0, so
        // only a value of 1 counts.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(context.getContentResolver(),
                    "force_black", 0) == 1;
        }
        return false;
    }

    @Override
    public int getStatusHeight() {
        int resourceId;
        int statusHeight = 0;
        // Unlike getConstants, this returns raw pixels without dp conversion.
        resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);

        return statusHeight;
    }
}
