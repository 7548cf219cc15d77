/*
 * A GridView that measures every row at full height so it can sit inside a scrolling parent; a
 * static flag shared by all instances is true from measuring until layout.
 */
package com.jalnorio.college.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部行的网格（放在滚动布局中）；测量期间 isOnMeasure 为 true
 */
public class MyGridView extends GridView {

	public static boolean isOnMeasure;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		isOnMeasure = true;
		// A huge AT_MOST size lets every row count, and >> 2 keeps it inside MeasureSpec's size
		// bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		isOnMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
}
