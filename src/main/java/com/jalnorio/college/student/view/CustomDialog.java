/*
 * Builds a message dialog from the dialog_custom layout. The Builder collects a title, a message
 * and up to two button texts with their listeners, and create() fills the views, hiding the title
 * or any button whose text was never set.
 */
package com.jalnorio.college.student.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.jalnorio.college.student.R;

/**
 * 提示对话框：内容与确认、取消按钮
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.setContentView(R.layout.dialog_custom);
			TextView titleView = (TextView) dialog.findViewById(R.id.title);
			titleView.setText(title);
			// A null title hides the title row instead of leaving an empty line.
			titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
			((TextView) dialog.findViewById(R.id.message)).setText(message);
			bind(dialog, R.id.positiveButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, R.id.negativeButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * Wires one layout button; a null text hides it, so the dialog can show zero, one or two
		 * buttons.
		 */
		private void bind(final CustomDialog dialog, int id, String text,
						  final DialogInterface.OnClickListener listener, final int which) {
			TextView button = (TextView) dialog.findViewById(id);
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener the dialog stays open unless the listener dismisses it; the
					// listener gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. Without
					// one, a click just dismisses.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
