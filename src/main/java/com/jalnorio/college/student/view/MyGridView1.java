/*
 * Inherits MyGridView's full-height measuring unchanged and adds only a constructor.
 */
package com.jalnorio.college.student.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 展开全部行的网格（抢答排名）
 */
public class MyGridView1 extends MyGridView {

	public MyGridView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
