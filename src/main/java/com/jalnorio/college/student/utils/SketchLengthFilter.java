/*
 * A plain length filter capping input at max characters.
 */
package com.jalnorio.college.student.utils;

import android.text.InputFilter;

/**
 * 输入框字数上限，超出的输入不接收
 */
public class SketchLengthFilter extends InputFilter.LengthFilter {

	public SketchLengthFilter(int max) {
		super(max);
	}
}
