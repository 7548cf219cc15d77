/*
 * Draws one month as a six-row grid that starts on Sunday, circling days found in the sign list
 * and tinting today's number. The month Calendar is shared by drawing, the sign lookup and the
 * caption, so paging and setSelectSign only change state and redraw.
 */
package com.jalnorio.college.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 月历：按周日到周六排出一个月的日期，已签到的日子画上绿色圆点，左右翻月
 */
public class MonthDateView extends View {

	private static final int ROWS = 6;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Calendar month = Calendar.getInstance();
	private List<String> selectSign = new ArrayList<String>();
	private TextView dateText;

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Pinning to day 1 makes DAY_OF_WEEK give the weekday of the 1st. It also stops month
		// arithmetic from clamping the day, as adding a month to the 31st would.
		month.set(Calendar.DAY_OF_MONTH, 1);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * 显示年月的文字
	 */
	public void setTextView(TextView textView) {
		dateText = textView;
		showMonth();
	}

	public void onLeftClick() {
		month.add(Calendar.MONTH, -1);
		showMonth();
	}

	public void onRightClick() {
		month.add(Calendar.MONTH, 1);
		showMonth();
	}

	/**
	 * 已签到的日子，格式 yyyy-MM-dd
	 */
	public void setSelectSign(List<String> days) {
		selectSign = days;
		invalidate();
	}

	/**
	 * 当前显示的月份中这一天是否已签到
	 */
	public boolean isSignDay(int day) {
		// MONTH is zero-based, hence the +1; Locale.US keeps ASCII digits so the text matches the
		// yyyy-MM-dd entries.
		return selectSign.contains(String.format(Locale.US, "%04d-%02d-%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, day));
	}

	private void showMonth() {
		if (dateText != null) {
			dateText.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellWidth = getWidth() / 7f;
		float cellHeight = getHeight() / (float) ROWS;
		float radius = Math.min(cellWidth, cellHeight) * 0.4f;
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so first counts the empty cells before the 1st.
		// Example: a month starting on Wednesday gives first 3, so day 10 lands in cell 12, column
		// 5, row 1. The largest cell, 6 + 31 - 1 = 36, still fits in row 5.
		int first = month.get(Calendar.DAY_OF_WEEK) - 1;
		Calendar today = Calendar.getInstance();
		boolean thisMonth = today.get(Calendar.YEAR) == month.get(Calendar.YEAR) && today.get(Calendar.MONTH) == month.get(Calendar.MONTH);
		for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			int cell = first + day - 1;
			float x = (cell % 7 + 0.5f) * cellWidth;
			float y = (cell / 7 + 0.5f) * cellHeight;
			if (isSignDay(day)) {
				paint.setColor(0xFF2BB673);
				canvas.drawCircle(x, y, radius, paint);
				paint.setColor(0xFFFFFFFF);
			} else {
				paint.setColor(thisMonth && day == today.get(Calendar.DAY_OF_MONTH) ? 0xFF2BB673 : 0xFF333333);
			}
			// Shifting by half of ascent plus descent centres the glyphs vertically on the cell
			// centre.
			canvas.drawText(String.valueOf(day), x, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}
}
