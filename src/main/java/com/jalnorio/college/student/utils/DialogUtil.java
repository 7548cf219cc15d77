/*
 * Shows one shared progress dialog at a time and builds simple confirm dialogs with CustomDialog.
 * The progress dialog lives in a static field. Showing a new one first closes the old one, and
 * closing does nothing when none is stored.
 */
package com.jalnorio.college.student.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnorio.college.student.view.CustomDialog;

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
				// dismiss can throw, for example when the owning window is gone. The reference is
				// cleared either way.
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}

	public interface OnConfirmClickListener {
		void onOkClick();

		void onCancelClick();
	}

	/**
	 * 提示框：内容、标题（空则不显示）、确认按钮文字，是否可取消
	 */
	public static Dialog showBaseDialog(Context context, String message, String title, String okText,
										boolean cancelable, final OnConfirmClickListener listener) {
		// The listener must be non-null, because both buttons call it without a check.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(StringUtil.isEmpty(title) ? null : title);
		builder.setMessage(message);
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.onOkClick();
			}
		});
		// Only a cancelable dialog gets a Cancel button; the same flag also decides whether the
		// back key dismisses it.
		if (cancelable) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					listener.onCancelClick();
				}
			});
		}
		Dialog dialog = builder.create();
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
