/*
 * Finds the four views the fragment needs inside the given source view and stores each in the
 * fragment's matching package-visible field. unbind clears those fields again, so the fragment
 * keeps no view references once its view is gone.
 */
package com.jalnorio.college.student.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class TrainingChildItemFragment$$ViewBinder<T extends TrainingChildItemFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent from the source,
   * so a layout lacking any of these ids stops binding instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_webview, "field 'layoutWebview'");
    target.layoutWebview = finder.castView(view, R.id.layout_webview, "field 'layoutWebview'");
    view = finder.findRequiredView(source, R.id.resutl_img, "field 'resutlImg'");
    target.resutlImg = finder.castView(view, R.id.resutl_img, "field 'resutlImg'");
    view = finder.findRequiredView(source, R.id.layout_answer, "field 'layoutAnswer'");
    target.layoutAnswer = finder.castView(view, R.id.layout_answer, "field 'layoutAnswer'");
    view = finder.findRequiredView(source, R.id.radiogroup, "field 'radiogroup'");
    target.radiogroup = finder.castView(view, R.id.radiogroup, "field 'radiogroup'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView, and nulls every field set
   * in bind.
   */
  @Override public void unbind(T target) {
    target.layoutWebview = null;
    target.resutlImg = null;
    target.layoutAnswer = null;
    target.radiogroup = null;
  }
}
