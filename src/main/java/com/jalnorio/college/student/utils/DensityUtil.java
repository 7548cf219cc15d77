/*
 * Converts dp to whole pixels rounded to nearest: 3dp at density 1.5 gives 5.
 */
package com.jalnorio.college.student.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
