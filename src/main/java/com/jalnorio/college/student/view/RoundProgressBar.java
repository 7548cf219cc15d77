/*
 * Draws a gray full ring with a green arc for progress/max. The volatile fields and postInvalidate
 * let any thread update it.
 */
package com.jalnorio.college.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色圆环上画出绿色的进度弧，可在子线程设置进度
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private volatile int max = 100;
	private volatile int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
	}

	public void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = paint.getStrokeWidth() / 2;
		// Insetting by half the stroke width keeps the stroke from being clipped at the view
		// edges.
		oval.set(half, half, getWidth() - half, getHeight() - half);
		paint.setColor(0xFFDDDDDD);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFF2BB673);
		// The arc starts at 12 o'clock and sweeps clockwise: 25 of 100 gives 90°, and max 0 draws
		// no arc.
		canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
	}
}
