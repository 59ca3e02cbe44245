/*
 * INotchScreen implementation that answers notch questions in two ways: through a vendor utility
 * class, loaded by name with the context's class loader, and through the secure
 * display_notch_status setting. Each query catches every throwable and falls back to no notch, a
 * {0,0} size or false.
 */
package io.terminus.screen.platform;

import android.content.Context;
import android.provider.Settings;

import io.terminus.screen.utils.ScreenUtils;

import java.lang.reflect.Method;

public class HuaWeiDevice implements INotchScreen{
    public static final String PLATFORM_NAME = "huawei";

    private final String NOTCH_CLASS = "com.huawei.android.util.HwNotchSizeUtil";
    private final String DISPLAY_NOTCH_STATUS = "display_notch_status";

    private Context context;

    public HuaWeiDevice(Context context) {
        this.context = context;
    }

    @Override
    public boolean hasNotchInScreen() {
        boolean ret = false;
        try {
            System.out.println("----------native huawei--------------");
            ClassLoader cl = context.getClassLoader();
            Class notchSizeUtil = cl.loadClass(NOTCH_CLASS);
            System.out.println(notchSizeUtil);
            // The vendor method is static, so the receiver passed to invoke is ignored.
            Method get = notchSizeUtil.getMethod("hasNotchInScreen");
            System.out.println(get);
            ret = (boolean)get.invoke(notchSizeUtil);
            System.out.println(ret);
            System.out.println("----------end--------------");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int[] getNotchSize() {
        int[] ret = new int[]{0,0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class notchSizeUtil = cl.loadClass(NOTCH_CLASS);
            Method get = notchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(notchSizeUtil);
            // The returned pixel width and height are converted to dp in place; if loading or
            // invoking fails, the empty catch leaves {0,0}.
            ret[0] = ScreenUtils.px2dp(context, ret[0]);
            ret[1] = ScreenUtils.px2dp(context, ret[1]);
        } catch (Throwable e) {
        }
        return ret;
    }

    @Override
    public boolean hasNotchStatusDisplay() {
        boolean mIsNotchSwitchOpen = false;
        try {
            // A missing setting defaults to 1, so the method returns true only when the value is
            // explicitly 0.
            int result = Settings.Secure.getInt(context.getContentResolver(),
                    DISPLAY_NOTCH_STATUS, 1);
            if (result == 0)
                mIsNotchSwitchOpen = true;
            else
                mIsNotchSwitchOpen = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return mIsNotchSwitchOpen;
    }

    @Override
    public int getStatusHeight() {
        // Always 0; getConstants computes the status bar height itself.
        return 0;
    }
}
