/*
 * Butter Knife binder for AboutSettingActivity: bind looks up each required view by id in the
 * source and stores it, cast to the field's type, in the matching field of the target; unbind sets
 * those five fields back to null.
 */
package com.jalnorio.college.student.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class AboutSettingActivity$$ViewBinder<T extends AboutSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, naming the quoted field, when the layout lacks that id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title_tv, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.opinion, "field 'opinion'");
    target.opinion = finder.castView(view, R.id.opinion, "field 'opinion'");
    view = finder.findRequiredView(source, R.id.opinion_layout, "field 'opinionLayout'");
    target.opinionLayout = finder.castView(view, R.id.opinion_layout, "field 'opinionLayout'");
    view = finder.findRequiredView(source, R.id.versions, "field 'versions'");
    target.versions = finder.castView(view, R.id.versions, "field 'versions'");
    view = finder.findRequiredView(source, R.id.about_us, "field 'aboutusLayout'");
    target.aboutusLayout = finder.castView(view, R.id.about_us, "field 'aboutusLayout'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.opinion = null;
    target.opinionLayout = null;
    target.versions = null;
    target.aboutusLayout = null;
  }
}
