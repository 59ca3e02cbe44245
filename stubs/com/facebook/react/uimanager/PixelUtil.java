/*
 * Stand-in for React Native: the real bridge needs native libraries that cannot load on the JVM.
 */
package com.facebook.react.uimanager;

import android.content.res.Resources;

public class PixelUtil {
    /** Pixels to density-independent pixels by the display's density. */
    public static float toDIPFromPixel(float value) {
        return value / Resources.getSystem().getDisplayMetrics().density;
    }
}
