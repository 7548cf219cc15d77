/*
 * Connects the nine annotated view fields of QuickAnswerActivity to views in its inflated layout,
 * and later releases them. bind looks up each id through the ButterKnife Finder and casts the view
 * to the field's type; if a view is missing, the quoted field name identifies it. unbind nulls the
 * same nine fields. The activity's handler checks handImage for null after unbind, so both methods
 * must keep covering the same fields.
 */
package com.jalnorio.college.student.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class QuickAnswerActivity$$ViewBinder<T extends com.jalnorio.college.student.activity.QuickAnswerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair looks up a required view by id and assigns it with a cast. The id and the field
    // name in the description must match the activity's @Bind declaration; for example,
    // R.id.titleTv goes into the field spelled tittle.
    view = finder.findRequiredView(source, R.id.left_title, "field 'leftTitle'");
    target.leftTitle = finder.castView(view, R.id.left_title, "field 'leftTitle'");
    view = finder.findRequiredView(source, R.id.titleTv, "field 'tittle'");
    target.tittle = finder.castView(view, R.id.titleTv, "field 'tittle'");
    view = finder.findRequiredView(source, R.id.quick_answer, "field 'handImage'");
    target.handImage = finder.castView(view, R.id.quick_answer, "field 'handImage'");
    view = finder.findRequiredView(source, R.id.quick_result, "field 'quickResult'");
    target.quickResult = finder.castView(view, R.id.quick_result, "field 'quickResult'");
    view = finder.findRequiredView(source, R.id.quick_layout, "field 'quickLayout'");
    target.quickLayout = finder.castView(view, R.id.quick_layout, "field 'quickLayout'");
    view = finder.findRequiredView(source, R.id.clock, "field 'clockImage'");
    target.clockImage = finder.castView(view, R.id.clock, "field 'clockImage'");
    view = finder.findRequiredView(source, R.id.clock_layout, "field 'clockLayout'");
    target.clockLayout = finder.castView(view, R.id.clock_layout, "field 'clockLayout'");
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridview, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.gridview_layout, "field 'gridLayout'");
    target.gridLayout = finder.castView(view, R.id.gridview_layout, "field 'gridLayout'");
  }

  @Override public void unbind(T target) {
    target.leftTitle = null;
    target.tittle = null;
    target.handImage = null;
    target.quickResult = null;
    target.quickLayout = null;
    target.clockImage = null;
    target.clockLayout = null;
    target.gridView = null;
    target.gridLayout = null;
  }
}
