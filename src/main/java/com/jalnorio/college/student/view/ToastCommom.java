/*
 * Shows short centred toasts with white text on a background drawable the caller picks; the
 * factory returns a new, stateless instance on each call.
 */
package com.jalnorio.college.student.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带背景的居中提示
 */
public class ToastCommom {

	public static ToastCommom createToastConfig() {
		return new ToastCommom();
	}

	public void ToastShow(Context context, String text, int background) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setBackgroundResource(background);
		view.setTextColor(0xFFFFFFFF);
		view.setTextSize(18);
		// The padding is in raw pixels, while setTextSize(18) is in sp.
		view.setPadding(48, 24, 48, 24);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
