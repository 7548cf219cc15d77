/*
 * Looks up the four text views of the answer-sheet layout by resource id and stores them in
 * TrainingSubmitActivity's fields; unbind sets those four back to null.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class TrainingSubmitActivity$$ViewBinder<T extends TrainingSubmitActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking one of these ids fails binding and names the
    // field in the error.
    view = finder.findRequiredView(source, R.id.first_tv, "field 'firstTv'");
    target.firstTv = finder.castView(view, R.id.first_tv, "field 'firstTv'");
    view = finder.findRequiredView(source, R.id.second_tv, "field 'secondTv'");
    target.secondTv = finder.castView(view, R.id.second_tv, "field 'secondTv'");
    view = finder.findRequiredView(source, R.id.third_tv, "field 'thirdTv'");
    target.thirdTv = finder.castView(view, R.id.third_tv, "field 'thirdTv'");
    view = finder.findRequiredView(source, R.id.submit_tv, "field 'submitTv'");
    target.submitTv = finder.castView(view, R.id.submit_tv, "field 'submitTv'");
  }

  @Override public void unbind(T target) {
    // Called from the activity's onDestroy through ButterKnife.unbind.
    target.firstTv = null;
    target.secondTv = null;
    target.thirdTv = null;
    target.submitTv = null;
  }
}
