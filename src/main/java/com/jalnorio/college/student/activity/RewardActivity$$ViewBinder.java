/*
 * Assigns the left title, today and total reward texts, and the class reward list of a
 * RewardActivity from the inflated layout by id, and nulls those four fields on unbind.
 */
package com.jalnorio.college.student.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class RewardActivity$$ViewBinder<T extends RewardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted names appear in the error raised when a required id is missing, so a layout change
   * must keep all four ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_title, "field 'leftTittle'");
    target.leftTittle = finder.castView(view, R.id.left_title, "field 'leftTittle'");
    view = finder.findRequiredView(source, R.id.today_reward, "field 'todayRewardTv'");
    target.todayRewardTv = finder.castView(view, R.id.today_reward, "field 'todayRewardTv'");
    view = finder.findRequiredView(source, R.id.total_reward, "field 'totalRewardTv'");
    target.totalRewardTv = finder.castView(view, R.id.total_reward, "field 'totalRewardTv'");
    view = finder.findRequiredView(source, R.id.class_reward_lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.class_reward_lv, "field 'lv'");
  }

  @Override public void unbind(T target) {
    target.leftTittle = null;
    target.todayRewardTv = null;
    target.totalRewardTv = null;
    target.lv = null;
  }
}
