/*
 * Converts dp and sp values to pixels with the context's display metrics; sp also follows the
 * user's font scale.
 */
package com.jalnorio.college.student.newIncreased.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp、sp 换算为 px
 */
public class DisplayUtil {

    public static float dp2px(int dp, Context context) {
        // The result is a float and is not rounded: 10dp at density 2 gives 20.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(int sp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
