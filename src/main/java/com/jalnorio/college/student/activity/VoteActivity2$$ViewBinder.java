/*
 * Binds VoteActivity2's one view field: bind finds the required left_title view in source, casts
 * it to TextView and stores it in leftTitle, and unbind sets it back to null.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class VoteActivity2$$ViewBinder<T extends VoteActivity2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;

    view = finder.findRequiredView(source, R.id.left_title, "field 'leftTitle'");
    target.leftTitle = finder.<TextView>castView(view, R.id.left_title, "field 'leftTitle'");
  }

  @Override public void unbind(T target) {
    target.leftTitle = null;
  }
}
