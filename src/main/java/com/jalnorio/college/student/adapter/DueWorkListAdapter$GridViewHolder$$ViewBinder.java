/*
 * Fills the six views of a due-work row holder from a source view and clears them again. bind
 * resolves each id with findRequiredView, whose text argument names the field in its error message
 * when the view is absent, then casts the result to the field's declared type; unbind sets all six
 * fields to null.
 */
package com.jalnorio.college.student.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class DueWorkListAdapter$GridViewHolder$$ViewBinder<T extends DueWorkListAdapter.GridViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.due_date, "field 'dueDate'");
    target.dueDate = finder.castView(view, R.id.due_date, "field 'dueDate'");
    view = finder.findRequiredView(source, R.id.work_title, "field 'workTitle'");
    target.workTitle = finder.castView(view, R.id.work_title, "field 'workTitle'");
    view = finder.findRequiredView(source, R.id.work_name, "field 'workName'");
    target.workName = finder.castView(view, R.id.work_name, "field 'workName'");
    view = finder.findRequiredView(source, R.id.work_state, "field 'workState'");
    target.workState = finder.castView(view, R.id.work_state, "field 'workState'");
    view = finder.findRequiredView(source, R.id.begin_work, "field 'beginWork'");
    target.beginWork = finder.castView(view, R.id.begin_work, "field 'beginWork'");
    // The view with id subject_name goes into courseImg, so castView returns it as an ImageView.
    view = finder.findRequiredView(source, R.id.subject_name, "field 'courseImg'");
    target.courseImg = finder.castView(view, R.id.subject_name, "field 'courseImg'");
  }

  @Override public void unbind(T target) {
    target.dueDate = null;
    target.workTitle = null;
    target.workName = null;
    target.workState = null;
    target.beginWork = null;
    target.courseImg = null;
  }
}
