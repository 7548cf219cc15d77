/*
 * A base screen that pages between fragments with a tab row on top. Subclasses fill the tab list
 * in supplyTabs and return the start position. onCreate then builds the pager adapter and the tab
 * row from that list, keeps tab colours in step with page changes, and selects the start tab.
 * onMyPageSelected lets subclasses react after each page change.
 */
package com.jalnorio.college.student.view.indicator;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部标签切换多个碎片的页面：子类在 supplyTabs 中给出标签并返回默认选中的位置
 */
public abstract class IndicatorFragmentActivity extends SwipeBackActivity {

	protected TabIndicator mIndicator;
	protected ViewPager mPager;
	private final List<TabInfo> mTabs = new ArrayList<TabInfo>();

	protected abstract int supplyTabs(List<TabInfo> tabs);

	protected void onMyPageSelected(int position) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indicator);
		mPager = (ViewPager) findViewById(R.id.pager);
		// supplyTabs must run before the adapter and TabIndicator are built, because both read
		// mTabs.
		int current = supplyTabs(mTabs);
		// A limit equal to the tab count keeps every page attached instead of tearing pages down
		// off screen.
		mPager.setOffscreenPageLimit(mTabs.size());
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position).createFragment();
			}

			@Override
			public int getCount() {
				return mTabs.size();
			}
		});
		mIndicator = new TabIndicator((LinearLayout) findViewById(R.id.tab_indicator));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIndicator.highlight(position);
				onMyPageSelected(position);
			}
		});
		// Highlighting here is needed because setting the item that is already current, such as 0,
		// fires no onPageSelected.
		mIndicator.setCurrentTab(current);
	}

	/**
	 * 一个标签：位置、名称和它的碎片（只建一次）
	 */
	public static class TabInfo {
		private final int id;
		private final String name;
		private final Class<? extends Fragment> fragmentClass;
		private Fragment fragment;

		public TabInfo(int id, String name, Class<? extends Fragment> fragmentClass) {
			this.id = id;
			this.name = name;
			this.fragmentClass = fragmentClass;
		}

		public Fragment createFragment() {
			if (fragment == null) {
				try {
					// newInstance needs a public no-argument constructor, and any reflection
					// failure becomes an IllegalStateException.
					fragment = fragmentClass.newInstance();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
			return fragment;
		}
	}

	/**
	 * 标签栏：点击标签切换页面，当前标签为绿色
	 */
	public class TabIndicator {
		private final LinearLayout layout;

		TabIndicator(LinearLayout layout) {
			this.layout = layout;
			for (final TabInfo tab : mTabs) {
				TextView title = new TextView(layout.getContext());
				title.setText(tab.name);
				title.setGravity(Gravity.CENTER);
				title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tab's id is used as the page position, so each id must equal its
						// index in the list.
						setCurrentTab(tab.id);
					}
				});
				layout.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}
		}

		public void setCurrentTab(int position) {
			mPager.setCurrentItem(position);
			highlight(position);
		}

		void highlight(int position) {
			for (int i = 0; i < layout.getChildCount(); i++) {
				((TextView) layout.getChildAt(i)).setTextColor(i == position ? getResources().getColor(R.color.color_green) : Color.DKGRAY);
			}
		}
	}
}
