/*
 * Looks up five views by id in the source and stores each in the matching field of a
 * CheckTestStateActivity target; unbind sets the same five fields back to null.
 * ButterKnife.bind(activity) drives bind, and ButterKnife.unbind drives unbind.
 */
package com.jalnorio.college.student.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class CheckTestStateActivity$$ViewBinder<T extends com.jalnorio.college.student.activity.CheckTestStateActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is missing from the source, naming the field from the quoted
   * text. castView then casts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.not_reminder, "field 'notReminder'");
    target.notReminder = finder.castView(view, R.id.not_reminder, "field 'notReminder'");
    view = finder.findRequiredView(source, R.id.reminder, "field 'reminder'");
    target.reminder = finder.castView(view, R.id.reminder, "field 'reminder'");
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = finder.castView(view, R.id.gridview, "field 'gridview'");
    view = finder.findRequiredView(source, R.id.not_content, "field 'notContent'");
    target.notContent = finder.castView(view, R.id.not_content, "field 'notContent'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  /**
   * Dropping the view references lets the views be collected once the activity is done with them.
   */
  @Override public void unbind(T target) {
    target.notReminder = null;
    target.reminder = null;
    target.gridview = null;
    target.notContent = null;
    target.content = null;
  }
}
