/*
 * Adds a centred text label inside the ring; progress is a percent against the inherited max of
 * 100.
 */
package com.jalnorio.college.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 带文字的圆环进度条：进度为百分比，圆环中间写上标签（如“2/3”）
 */
public class RoundProgressBar1 extends RoundProgressBar {

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String label = "";

	public RoundProgressBar1(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(0xFF333333);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setProgress(int percent, String label) {
		// The label is set first so that the redraw setProgress requests already shows it.
		this.label = label;
		setProgress(percent);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// ascent is negative, so this baseline centres the text vertically.
		canvas.drawText(label, getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
	}
}
