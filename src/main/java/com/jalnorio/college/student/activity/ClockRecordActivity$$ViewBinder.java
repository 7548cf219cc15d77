/*
 * Finds eight required views in the source by id, casts each to its field's type and stores it on
 * a ClockRecordActivity target; unbind sets all eight fields back to null. findRequiredView throws
 * when an id is absent, and the quoted field name appears in that error, so the title view's
 * message says 'mTittle' as the field is spelled.
 */
package com.jalnorio.college.student.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class ClockRecordActivity$$ViewBinder<T extends com.jalnorio.college.student.activity.ClockRecordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fields are filled in a fixed order; a failed lookup stops binding at that point, leaving the
   * later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'mTittle'");
    target.mTittle = finder.castView(view, R.id.title_tv, "field 'mTittle'");
    view = finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft'");
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
    view = finder.findRequiredView(source, R.id.date_text, "field 'dateText'");
    target.dateText = finder.castView(view, R.id.date_text, "field 'dateText'");
    view = finder.findRequiredView(source, R.id.monthDateView, "field 'monthDateView'");
    target.monthDateView = finder.castView(view, R.id.monthDateView, "field 'monthDateView'");
    view = finder.findRequiredView(source, R.id.ranking_listView, "field 'rankingListView'");
    target.rankingListView = finder.castView(view, R.id.ranking_listView, "field 'rankingListView'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
  }

  /**
   * Run by ButterKnife.unbind so the activity keeps no references to its views.
   */
  @Override public void unbind(T target) {
    target.mTittle = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.dateText = null;
    target.monthDateView = null;
    target.rankingListView = null;
    target.scrollView = null;
    target.emptyView = null;
  }
}
