/*
 * Static helpers that change a Window's system bars: statusBarTransparent draws content under a
 * transparent status bar, and fullScreen hides the bars and lets content extend into the display
 * cutout. fullScreen picks its cutout handling by API level and calls the private miui helper
 * below Android P. Both methods set the decor view's system UI visibility as a whole value, so the
 * flags from whichever method runs last are the ones in effect.
 */
package com.zendevan.ebook.util;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 执行与状态栏/导航栏相关的工具类
 */

public class ScreenUtil {

    /**
     * 实现状态栏透明/沉浸
     * @param window 页面的窗体
     */
    public static void statusBarTransparent(Window window) {
        // 适配 5.0 或 5.0 以上系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 布局延伸到状态栏下方，状态栏使用浅色模式
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // On API 21 and up the layout extends behind the status bar and the bar is made
            // transparent; the light-status-bar flag only takes effect from API 23.
            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // 适配4.4及以上的透明问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 透明状态栏
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 进入全屏模式
     * @param window 当前Activity的window
     */
    public static void fullScreen(Window window) {
        if (window != null && window.getDecorView() != null) {
            // From API 28 the window's own cutout mode lets content fill the short-edge cutout
            // area; older versions fall back to the reflective flag in miui.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 刘海屏其他设备，全屏显示，延伸显示区域
                window.getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            } else {
                // 小米的全面屏特殊处理
                miui(window);
            }

            // Adds the window-level fullscreen flag and removes the flag that forces it off, then
            // builds view flags; setSystemUiVisibility replaces any earlier value, including flags
            // set by statusBarTransparent.
            View decorView = window.getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            int flags = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;

            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * 小米刘海的特殊处理
     */
    private static void miui(Window window) {
        if (window != null) {
            String platformName = Build.MANUFACTURER.toLowerCase();
            // 通过反射为窗口设置小米刘海屏的扩展标志
            int FLAG_NOTCH = 0x00000100 | 0x00000200 | 0x00000400;
            if (!TextUtils.isEmpty(platformName) && platformName.contains("xiaomi") &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    // If the public addExtraFlags(int) method is absent, the exception is caught
                    // below and only a stack trace is printed.
                    Method method = Window.class.getMethod("addExtraFlags", int.class);
                    if (!method.isAccessible())
                        method.setAccessible(true);
                    method.invoke(window, FLAG_NOTCH);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
