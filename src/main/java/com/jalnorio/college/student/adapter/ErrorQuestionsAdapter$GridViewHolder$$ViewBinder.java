/*
 * Looks up the subject-name and error-count text views of a row by id, requiring both, and casts
 * them into the holder's fields; unbind sets both fields back to null so the row's views are no
 * longer referenced.
 */
package com.jalnorio.college.student.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class ErrorQuestionsAdapter$GridViewHolder$$ViewBinder<T extends ErrorQuestionsAdapter.GridViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.subject_name, "field 'subjectName'");
    target.subjectName = finder.castView(view, R.id.subject_name, "field 'subjectName'");
    view = finder.findRequiredView(source, R.id.error_num, "field 'errorNum'");
    target.errorNum = finder.castView(view, R.id.error_num, "field 'errorNum'");
  }

  @Override public void unbind(T target) {
    target.subjectName = null;
    target.errorNum = null;
  }
}
