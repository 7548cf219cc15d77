/*
 * Looks up by id each view the submission screen needs and stores it in the matching
 * SpokenSubmitActivity field. On unbind it nulls all eight fields, and the activity triggers that
 * unbind in onDestroy.
 */
package com.jalnorio.college.student.newIncreased.spokenSubmit;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class SpokenSubmitActivity$$ViewBinder<T extends SpokenSubmitActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required: a missing id stops binding with an error that names the field. Fields
   * typed as plain View take the found view directly, while typed fields go through castView,
   * which checks the view against the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = (View) view;
    view = finder.findRequiredView(source, R.id.empty_img, "field 'mEmptyImage'");
    target.mEmptyImage = finder.castView(view, R.id.empty_img, "field 'mEmptyImage'");
    view = finder.findRequiredView(source, R.id.tip_bgn, "field 'mTipBgn'");
    target.mTipBgn = (View) view;
    view = finder.findRequiredView(source, R.id.tip_count_tv, "field 'mTipCountTv'");
    target.mTipCountTv = finder.castView(view, R.id.tip_count_tv, "field 'mTipCountTv'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerViewFinal'");
    target.mRecyclerViewFinal = finder.castView(view, R.id.recycler_view, "field 'mRecyclerViewFinal'");
    view = finder.findRequiredView(source, R.id.start, "field 'mStartAction'");
    target.mStartAction = (View) view;
  }

  /**
   * After this the activity must not touch its views, because every bound field is null.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mTitleTv = null;
    target.mEmptyLayout = null;
    target.mEmptyImage = null;
    target.mTipBgn = null;
    target.mTipCountTv = null;
    target.mRecyclerViewFinal = null;
    target.mStartAction = null;
  }
}
