package io.terminus.screen.utils;

import android.content.Context;

public class ScreenUtils {
    /** Pixels to density-independent pixels by the display's density. */
    public static int px2dp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
