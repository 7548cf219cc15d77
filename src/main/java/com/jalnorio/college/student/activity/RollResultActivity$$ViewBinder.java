/*
 * Binds the result text view of a RollResultActivity by its id, failing with the quoted field name
 * if the layout lacks it, and clears the field on unbind.
 */
package com.jalnorio.college.student.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class RollResultActivity$$ViewBinder<T extends RollResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.result_tv, "field 'result'");
    target.result = finder.castView(view, R.id.result_tv, "field 'result'");
  }

  @Override public void unbind(T target) {
    target.result = null;
  }
}
