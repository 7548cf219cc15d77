/*
 * Draws a radar chart: count axes spread clockwise from straight up, four polygon rings, a title
 * at each axis end, and a filled polygon of the data scaled against maxValue, with a dot and
 * optionally the number on each axis. The setters only store values and none of them calls
 * invalidate, so a change shows at the next redraw. Every point comes from x and y.
 */
package com.jalnorio.college.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 雷达图：每个标题一条轴，网格为四层多边形，数值区域按满值比例填充
 */
public class RadarView extends View {

	private static final int RINGS = 4;

	private String[] titles = new String[0];
	private ArrayList<Float> data = new ArrayList<Float>();
	private int count = 5;
	private float maxValue = 100;
	private float circleRadius = 2;
	private int innerAlpha;
	private boolean drawLabels = true;
	private final Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainPaint.setColor(Color.GRAY);
		mainPaint.setStyle(Paint.Style.STROKE);
		valuePaint.setColor(Color.BLUE);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(30);
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	/** 轴的个数 */
	public void setLableCount(int count) {
		this.count = count;
	}

	public void setStrokeWidth(float width) {
		mainPaint.setStrokeWidth(width);
		valuePaint.setStrokeWidth(width);
	}

	/** 网格线颜色 */
	public void setMainPaintColor(int color) {
		mainPaint.setColor(color);
	}

	/** 数值区域颜色 */
	public void setValuePaintColor(int color) {
		valuePaint.setColor(color);
	}

	/** 数值点的半径（dp） */
	public void setCircleRadius(float radius) {
		this.circleRadius = radius;
	}

	public void setTextPaintTextSize(float size) {
		textPaint.setTextSize(size);
	}

	public void setTextPaintColor(int color) {
		textPaint.setColor(color);
	}

	/** 网格内部的填充透明度（0 为不填充） */
	public void setInnerAlpha(int alpha) {
		this.innerAlpha = alpha;
	}

	/** 是否在数值点旁写出数值 */
	public void setDrawLabels(boolean drawLabels) {
		this.drawLabels = drawLabels;
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	public void setData(ArrayList<Float> data) {
		this.data = data;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// A margin of two text heights leaves room for titles outside the outer ring; fewer than
		// three axes, or no room, draws nothing.
		float radius = Math.min(cx, cy) - textPaint.getTextSize() * 2;
		if (count < 3 || radius <= 0) {
			return;
		}
		// Rings are drawn from the outside in, so each smaller fill lies over the larger ones;
		// with innerAlpha 80 the alphas are 80, 60, 40 and 20.
		for (int ring = RINGS; ring > 0; ring--) {
			Path web = polygon(cx, cy, radius * ring / RINGS, null);
			if (innerAlpha > 0) {
				mainPaint.setStyle(Paint.Style.FILL);
				mainPaint.setAlpha(innerAlpha * ring / RINGS);
				canvas.drawPath(web, mainPaint);
				// Restoring full alpha and stroke style keeps the ring outline and the axis lines
				// opaque.
				mainPaint.setAlpha(255);
				mainPaint.setStyle(Paint.Style.STROKE);
			}
			canvas.drawPath(web, mainPaint);
		}
		for (int i = 0; i < count; i++) {
			canvas.drawLine(cx, cy, x(cx, radius, i), y(cy, radius, i), mainPaint);
			if (i < titles.length) {
				float tr = radius + textPaint.getTextSize() / 2;
				// Axes on the right half get left-aligned titles and those on the left
				// right-aligned ones, so text grows outward; near-vertical axes (|sin| ≤ 0.1) are
				// centred.
				double side = Math.sin(2 * Math.PI * i / count);
				textPaint.setTextAlign(side > 0.1 ? Paint.Align.LEFT : side < -0.1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
				canvas.drawText(titles[i], x(cx, tr, i), y(cy, tr, i) + textPaint.getTextSize() / 3, textPaint);
			}
		}
		Path value = polygon(cx, cy, radius, data);
		valuePaint.setStyle(Paint.Style.FILL);
		valuePaint.setAlpha(160);
		canvas.drawPath(value, valuePaint);
		valuePaint.setAlpha(255);
		valuePaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(value, valuePaint);
		float dot = circleRadius * getResources().getDisplayMetrics().density;
		for (int i = 0; i < count && i < data.size(); i++) {
			// Values above maxValue are clamped to the rim: 120 of 100 sits at full radius, and 50
			// sits halfway.
			float r = radius * Math.min(data.get(i), maxValue) / maxValue;
			canvas.drawCircle(x(cx, r, i), y(cy, r, i), dot, valuePaint);
			if (drawLabels) {
				textPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(String.valueOf(data.get(i)), x(cx, r, i), y(cy, r, i), textPaint);
			}
		}
	}

	/** 各轴上的点连成的多边形；values 为空时取满半径 */
	private Path polygon(float cx, float cy, float radius, ArrayList<Float> values) {
		Path path = new Path();
		for (int i = 0; i < count; i++) {
			// An axis with no value counts as 0, which puts its vertex at the centre.
			float r = values == null ? radius
					: radius * (i < values.size() ? Math.min(values.get(i), maxValue) : 0) / maxValue;
			if (i == 0) {
				path.moveTo(x(cx, r, i), y(cy, r, i));
			} else {
				path.lineTo(x(cx, r, i), y(cy, r, i));
			}
		}
		path.close();
		return path;
	}

	private float x(float cx, float r, int i) {
		// The angle 2πi/count is measured clockwise from straight up: with 5 axes, axis 1 sits at
		// 72°, to the right of the top.
		return (float) (cx + r * Math.sin(2 * Math.PI * i / count));
	}

	private float y(float cy, float r, int i) {
		return (float) (cy - r * Math.cos(2 * Math.PI * i / count));
	}
}
