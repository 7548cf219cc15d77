/*
 * A horizontally scrolling strip of text tabs, one per ViewPager page, with 8dp margins. A tap and
 * a swipe both end in select, which marks the chosen tab white on green and scrolls it toward the
 * middle. The strip listens to the pager itself and passes every page event on to one optional
 * listener.
 */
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

/**
 * 页签条：每页一个带间距的页签（页标题），点击切换页面，当前页高亮
 */
public class TabPageIndicatorWithMargin extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout tabs;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selected;

	public TabPageIndicatorWithMargin(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs);
	}

	public void setViewPager(ViewPager pager) {
		// Detaching from any earlier pager stops its events from reselecting tabs.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		tabs.removeAllViews();
		// The pager must already have its adapter; tabs are built once from its count and titles.
		PagerAdapter adapter = pager.getAdapter();
		int margin = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setMinWidth(margin * 4);
			tab.setPadding(margin, margin / 2, margin, margin / 2);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(page);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			tabs.addView(tab, params);
		}
		// Matches the strip to the pager's current page at attach time.
		select(pager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Needs setViewPager to have been called first.
	 */
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		select(item);
	}

	private void select(int item) {
		selected = item;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setSelected(i == item);
			tab.setTextColor(i == item ? Color.WHITE : getResources().getColor(R.color.textcolor_black));
			tab.setBackgroundColor(i == item ? getResources().getColor(R.color.color_green) : Color.TRANSPARENT);
		}
		View tab = tabs.getChildAt(item);
		if (tab != null) {
			// Scrolls the tab to the centre: a strip width of 1000 and a tab with left 1200 and
			// width 100 give 1200 - 450 = 750; smoothScrollTo clamps at the ends.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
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
		// A page already marked is not selected again, which avoids a repeat recolour and scroll.
		if (position != selected) {
			select(position);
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
