/*
 * Connects the activity's five view fields to the views found by id in the given source, and
 * clears them again on unbind. Each lookup is required, so a layout lacking any of these ids makes
 * bind fail with a message naming the field; each cast follows the field's declared type.
 */
package com.jalnorio.college.student.newIncreased.spokenExercise;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.view.viewpagerindicator.TabPageIndicatorWithMargin;

public  class SpokenExerciseActivity$$ViewBinder<T extends SpokenExerciseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.tool_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.tab_indicator, "field 'mTabPageIndicator'");
    target.mTabPageIndicator = finder.castView(view, R.id.tab_indicator, "field 'mTabPageIndicator'");
    view = finder.findRequiredView(source, R.id.tab_text, "field 'mTabTv'");
    target.mTabTv = finder.castView(view, R.id.tab_text, "field 'mTabTv'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
  }

  @Override
  public void unbind(T target) {
    // After this the activity must not touch these fields, since they no longer point at any view.
    target.mToolbar = null;
    target.mTitleTv = null;
    target.mTabPageIndicator = null;
    target.mTabTv = null;
    target.mViewPager = null;
  }
}
