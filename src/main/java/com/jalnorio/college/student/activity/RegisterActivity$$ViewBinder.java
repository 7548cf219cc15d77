/*
 * Looks up the title text, phone input and next-step button of a RegisterActivity by layout id and
 * assigns them to its fields; unbind clears the same three fields.
 */
package com.jalnorio.college.student.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with an error naming the quoted field when its id is absent from the
   * inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title_tv, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.phone_et, "field 'phoneEt'");
    target.phoneEt = finder.castView(view, R.id.phone_et, "field 'phoneEt'");
    view = finder.findRequiredView(source, R.id.next_step, "field 'nextStep'");
    target.nextStep = finder.castView(view, R.id.next_step, "field 'nextStep'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.phoneEt = null;
    target.nextStep = null;
  }
}
