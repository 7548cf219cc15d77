package com.jalnorio.college.student.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载对话框
 */
public class DialogUtil {

	private static ProgressDialog progressDialog;

	public static void showProgressDialog(Context context, String message) {
		closeProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void closeProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}
}
