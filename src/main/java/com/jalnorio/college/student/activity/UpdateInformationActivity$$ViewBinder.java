/*
 * Connects the title text and list views declared by UpdateInformationActivity to its fields
 * through ButterKnife, and clears both fields again when unbound.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class UpdateInformationActivity$$ViewBinder<T extends UpdateInformationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Both lookups are required, so a layout lacking either id fails here with the quoted field name
   * instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title_tv, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.listview = null;
  }
}
