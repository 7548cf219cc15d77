/*
 * Colours the status bar of an activity's window. It either draws black with a chosen alpha over
 * content that extends under the bar, or uses a given colour.
 */
package com.jalnorio.college.student.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtil {

	/**
	 * 内容延伸到状态栏下，状态栏为半透明黑色
	 */
	public static void setTranslucent(Activity activity, int alpha) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// These layout flags let content extend under the status bar while keeping its insets
		// stable.
		activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		// alpha runs from 0 to 255: 0 gives a clear bar and 255 an opaque black one.
		activity.getWindow().setStatusBarColor(Color.argb(alpha, 0, 0, 0));
	}

	/**
	 * 状态栏颜色
	 */
	public static void setColor(Activity activity, int color) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		activity.getWindow().setStatusBarColor(color);
	}
}
