/*
 * Attaches the views of an answer-sheet activity to its fields, and later detaches them. bind
 * looks up each id in the source and casts the view to the field's type. It then stores the view
 * on the target, one field at a time and in a fixed order. unbind sets the same fields back to
 * null. The activity calls bind once its layout is set and unbind when it is destroyed. The field
 * names and view classes must match the activity's declarations for this to work.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.view.MyGridView;

/**
 * Because of the bound on T, subclasses of SubmitActivity can use this binder too, provided they
 * keep the same field names.
 */
public class SubmitActivity$$ViewBinder<T extends SubmitActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when the id is missing from the
   * source. castView fails when the view is not of the field's type. A binding failure midway
   * leaves the fields before it set and those after it null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup reuses the local view, which is only a carrier between the lookup and the cast.
    // The quoted text exists only for error messages.
    view = finder.findRequiredView(source, R.id.dictionaryName, "field 'dictionaryName'");
    target.dictionaryName = finder.castView(view, R.id.dictionaryName, "field 'dictionaryName'");
    view = finder.findRequiredView(source, R.id.count, "field 'countTv'");
    target.countTv = finder.castView(view, R.id.count, "field 'countTv'");
    view = finder.findRequiredView(source, R.id.num_layout, "field 'numLayout'");
    target.numLayout = finder.castView(view, R.id.num_layout, "field 'numLayout'");
    view = finder.findRequiredView(source, R.id.single_gv, "field 'sGridview'");
    target.sGridview = finder.castView(view, R.id.single_gv, "field 'sGridview'");
    view = finder.findRequiredView(source, R.id.single_layout, "field 'singleLayout'");
    target.singleLayout = finder.castView(view, R.id.single_layout, "field 'singleLayout'");
    view = finder.findRequiredView(source, R.id.multiple_gv, "field 'mGridview'");
    target.mGridview = finder.castView(view, R.id.multiple_gv, "field 'mGridview'");
    view = finder.findRequiredView(source, R.id.multiple_layout, "field 'multipleLayout'");
    target.multipleLayout = finder.castView(view, R.id.multiple_layout, "field 'multipleLayout'");
    view = finder.findRequiredView(source, R.id.subjectivity_gv, "field 'zGridview'");
    target.zGridview = finder.castView(view, R.id.subjectivity_gv, "field 'zGridview'");
    view = finder.findRequiredView(source, R.id.subjectivity_layout, "field 'subjectivityLayout'");
    target.subjectivityLayout = finder.castView(view, R.id.subjectivity_layout, "field 'subjectivityLayout'");
    view = finder.findRequiredView(source, R.id.test_result, "field 'testResult'");
    target.testResult = finder.castView(view, R.id.test_result, "field 'testResult'");
    view = finder.findRequiredView(source, R.id.submit_tv, "field 'submit'");
    target.submit = finder.castView(view, R.id.submit_tv, "field 'submit'");
    view = finder.findRequiredView(source, R.id.comprehensions_layout, "field 'comprehensionsLayout'");
    target.comprehensionsLayout = finder.castView(view, R.id.comprehensions_layout, "field 'comprehensionsLayout'");
    view = finder.findRequiredView(source, R.id.clozeTests_layout, "field 'clozeTestsLayout'");
    target.clozeTestsLayout = finder.castView(view, R.id.clozeTests_layout, "field 'clozeTestsLayout'");
    view = finder.findRequiredView(source, R.id.fillTheBlanks_gv, "field 'fGridview'");
    target.fGridview = finder.castView(view, R.id.fillTheBlanks_gv, "field 'fGridview'");
    view = finder.findRequiredView(source, R.id.fillTheBlanks_layout, "field 'fillTheBlanksLayout'");
    target.fillTheBlanksLayout = finder.castView(view, R.id.fillTheBlanks_layout, "field 'fillTheBlanksLayout'");
    // These four labels receive each section's heading text in the activity's setData.
    view = finder.findRequiredView(source, R.id.single, "field 'single'");
    target.single = finder.castView(view, R.id.single, "field 'single'");
    view = finder.findRequiredView(source, R.id.multiple, "field 'multiple'");
    target.multiple = finder.castView(view, R.id.multiple, "field 'multiple'");
    view = finder.findRequiredView(source, R.id.subjectivity, "field 'subjectivity'");
    target.subjectivity = finder.castView(view, R.id.subjectivity, "field 'subjectivity'");
    view = finder.findRequiredView(source, R.id.fillTheBlanks, "field 'fillTheBlanks'");
    target.fillTheBlanks = finder.castView(view, R.id.fillTheBlanks, "field 'fillTheBlanks'");
  }

  /**
   * This nulls exactly the fields that bind set, so the activity holds no views after it is
   * destroyed.
   */
  @Override public void unbind(T target) {
    target.dictionaryName = null;
    target.countTv = null;
    target.numLayout = null;
    target.sGridview = null;
    target.singleLayout = null;
    target.mGridview = null;
    target.multipleLayout = null;
    target.zGridview = null;
    target.subjectivityLayout = null;
    target.testResult = null;
    target.submit = null;
    target.comprehensionsLayout = null;
    target.clozeTestsLayout = null;
    target.fGridview = null;
    target.fillTheBlanksLayout = null;
    target.single = null;
    target.multiple = null;
    target.subjectivity = null;
    target.fillTheBlanks = null;
  }
}
