/*
 * Connects the training screen's layout views to its fields. bind looks up each of eight views by
 * resource id through the Finder and casts it to the field's declared type. unbind sets the same
 * eight fields back to null, so the activity stops holding the views. bind must run after the
 * layout is set, because ButterKnife's findRequiredView throws when the id is absent. The quoted
 * field name passed with each id identifies the field in that error message.
 */
package com.jalnorio.college.student.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class TrainingActivity$$ViewBinder<T extends com.jalnorio.college.student.activity.TrainingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is looked up and then cast with the same id and description, so a wrong view type
   * reports the same field name as a missing view would.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.current_num, "field 'currentNum'");
    target.currentNum = finder.castView(view, R.id.current_num, "field 'currentNum'");
    view = finder.findRequiredView(source, R.id.total_count, "field 'totalCount'");
    target.totalCount = finder.castView(view, R.id.total_count, "field 'totalCount'");
    view = finder.findRequiredView(source, R.id.training_pager, "field 'trainingPager'");
    target.trainingPager = finder.castView(view, R.id.training_pager, "field 'trainingPager'");
    view = finder.findRequiredView(source, R.id.vertifyView, "field 'vertifyView'");
    target.vertifyView = finder.castView(view, R.id.vertifyView, "field 'vertifyView'");
    view = finder.findRequiredView(source, R.id.right_count, "field 'rightCount'");
    target.rightCount = finder.castView(view, R.id.right_count, "field 'rightCount'");
    view = finder.findRequiredView(source, R.id.wrong_count, "field 'wrongCount'");
    target.wrongCount = finder.castView(view, R.id.wrong_count, "field 'wrongCount'");
    view = finder.findRequiredView(source, R.id.one_more_layout, "field 'oneMoreLayout'");
    target.oneMoreLayout = finder.castView(view, R.id.one_more_layout, "field 'oneMoreLayout'");
    view = finder.findRequiredView(source, R.id.check_iv, "field 'checkIv'");
    target.checkIv = finder.castView(view, R.id.check_iv, "field 'checkIv'");
  }

  /**
   * Clears exactly the fields that bind assigns, so a newly bound view has to be added to both
   * methods.
   */
  @Override public void unbind(T target) {
    target.currentNum = null;
    target.totalCount = null;
    target.trainingPager = null;
    target.vertifyView = null;
    target.rightCount = null;
    target.wrongCount = null;
    target.oneMoreLayout = null;
    target.checkIv = null;
  }
}
