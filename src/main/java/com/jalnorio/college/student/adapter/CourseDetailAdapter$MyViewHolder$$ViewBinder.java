/*
 * Connects a CourseDetailAdapter row holder to its two views. bind finds each required id in the
 * source through the Finder, casts it and stores it in the holder's field.
 */
package com.jalnorio.college.student.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class CourseDetailAdapter$MyViewHolder$$ViewBinder<T extends CourseDetailAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.first_title, "field 'firstTitle'");
    target.firstTitle = finder.castView(view, R.id.first_title, "field 'firstTitle'");
    view = finder.findRequiredView(source, R.id.statement_layout, "field 'statementLayout'");
    target.statementLayout = finder.castView(view, R.id.statement_layout, "field 'statementLayout'");
  }

  /**
   * Sets both fields back to null so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.firstTitle = null;
    target.statementLayout = null;
  }
}
