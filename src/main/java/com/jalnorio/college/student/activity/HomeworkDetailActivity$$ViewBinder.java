/*
 * Attaches the eight annotated view fields of a HomeworkDetailActivity to views in the given
 * source. bind looks up each view by resource id with findRequiredView, then casts it to the
 * field's type with castView. unbind nulls the same eight fields so the activity stops holding
 * those views.
 */
package com.jalnorio.college.student.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class HomeworkDetailActivity$$ViewBinder<T extends HomeworkDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each findRequiredView and castView pair must use the
    // same id, and the quoted description names the field in the error raised when that view is
    // absent.
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.check_iv, "field 'check'");
    target.check = finder.castView(view, R.id.check_iv, "field 'check'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.dictionaryName, "field 'dictionaryName'");
    target.dictionaryName = finder.castView(view, R.id.dictionaryName, "field 'dictionaryName'");
    view = finder.findRequiredView(source, R.id.count, "field 'count'");
    target.count = finder.castView(view, R.id.count, "field 'count'");
    view = finder.findRequiredView(source, R.id.num_layout, "field 'num_layout'");
    target.num_layout = finder.castView(view, R.id.num_layout, "field 'num_layout'");
    view = finder.findRequiredView(source, R.id.homework_pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.homework_pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.vertifyView, "field 'vertifyView'");
    target.vertifyView = finder.castView(view, R.id.vertifyView, "field 'vertifyView'");
  }

  /**
   * Nulls each field that bind set. The fields stay null until bind runs again, so nothing may
   * touch them in between.
   */
  @Override
  public void unbind(T target) {
    target.titleTv = null;
    target.check = null;
    target.indicator = null;
    target.dictionaryName = null;
    target.count = null;
    target.num_layout = null;
    target.pager = null;
    target.vertifyView = null;
  }
}
