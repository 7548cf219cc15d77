package com.jalnorio.college.student.utils;

import android.text.InputFilter;

/**
 * 限制输入框的最大字符数
 */
public class SketchLengthFilter extends InputFilter.LengthFilter {

	public SketchLengthFilter(int max) {
		super(max);
	}
}
