/*
 * Cuts an EditText's text to max characters after each change and moves the cursor to the end.
 */
package com.jalnorio.college.student.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框字数上限，超出的部分删去，光标移到末尾
 */
public class SketchTextWatcher implements TextWatcher {

	private final EditText editText;
	private final int max;

	public SketchTextWatcher(EditText editText, int max) {
		this.editText = editText;
		this.max = max;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > max) {
			// The delete fires afterTextChanged again. That second call finds the length within
			// max and stops, so the recursion ends there.
			s.delete(max, s.length());
			editText.setSelection(s.length());
		}
	}
}
