/*
 * Extends the page tab strip to colour the tabs of answered pages green and the rest black, while
 * the selected tab keeps the base class's highlight.
 */
package com.jalnorio.college.student.view.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnorio.college.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 题号标签条：在页签条上把已答的题号标成绿色
 */
public class TabPageIndicator extends TabPageIndicatorWithMargin {

	private List<Integer> answered = new ArrayList<Integer>();

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 重新标出已答的题号（list 为已答页的下标）
	 */
	public void resetTextView(List<Integer> list, Integer current) {
		answered = list;
		mark();
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
		mark();
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		mark();
	}

	/**
	 * Runs after each base selection because the base recolours every tab; skipping the selected
	 * tab leaves its white-on-green look.
	 */
	private void mark() {
		// Child 0 is the tab row the base class adds in its constructor.
		ViewGroup tabs = (ViewGroup) getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			if (!tab.isSelected()) {
				tab.setTextColor(getResources().getColor(answered.contains(i) ? R.color.color_green : R.color.textcolor_black));
			}
		}
	}
}
