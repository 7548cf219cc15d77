package com.jalnorio.college.student.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorio.college.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 题号标签条：每页一个标签（页标题），点标签翻页；已答的题号标绿，当前题号加下划线色
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private List<Integer> answered = new ArrayList<Integer>();
	private int selected;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		tabLayout.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(30, 10, 30, 10);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabLayout.addView(tab);
		}
		selected = pager.getCurrentItem();
		refresh();
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 重新标出已答的题号（list 为已答页的下标）
	 */
	public void resetTextView(List<Integer> list, Integer current) {
		answered = list;
		refresh();
	}

	private void refresh() {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			boolean done = answered.contains(i);
			tab.setBackgroundColor(done ? getResources().getColor(R.color.color_green) : Color.TRANSPARENT);
			tab.setTextColor(done ? Color.WHITE : i == selected ? getResources().getColor(R.color.color_green) : Color.GRAY);
			tab.setTextSize(i == selected ? 18 : 14);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selected = position;
		refresh();
		View tab = tabLayout.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
