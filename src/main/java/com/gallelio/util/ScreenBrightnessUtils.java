/*
 * Reads the system brightness setting and applies a brightness from 0 to 255 to a single
 * activity's window as a 0 to 1 fraction.
 */
package com.gallelio.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class ScreenBrightnessUtils {
	public static int getSystemScreenBrightness(Context context) {
		if (context == null) {
			return 125;
		}
		// Returns 125 when the setting cannot be read.
		return Settings.System.getInt(
				context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 125);
	}

	public static void setCurrentActivityBrightness(Context context, final int brightness) {
		if (context == null || brightness < 0 || brightness > 255
				|| !(context instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) context;
		// Window attributes are changed on the UI thread, so any calling thread may use this.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Window window = activity.getWindow();
				WindowManager.LayoutParams attributes = window.getAttributes();
				// Example: 255 gives 1.0 and 128 gives about 0.502.
				attributes.screenBrightness = brightness / 255f;
				window.setAttributes(attributes);
			}
		});
	}

	public static void resetCurrenActivityBrightness(Context context) {
		if (context == null) {
			return;
		}
		int systemScreenBrightness = getSystemScreenBrightness(context);
		// Applies the current system value as a fixed window override.
		setCurrentActivityBrightness(context, systemScreenBrightness);
	}
}
