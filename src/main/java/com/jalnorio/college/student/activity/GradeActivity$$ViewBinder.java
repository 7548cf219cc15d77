/*
 * Fills the twelve view fields of the grading screen from its layout: four rating bars, the four
 * score labels beside them, three difficulty choices and the comment box. bind resolves each id as
 * a required view and casts it to the field's type, and unbind nulls the same twelve fields.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.view.RatingBarView;

public class GradeActivity$$ViewBinder<T extends GradeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with an error naming the quoted field when its id is missing, so
    // a layout lacking any of these twelve ids cannot be bound.
    view = finder.findRequiredView(source, R.id.ratingBar1, "field 'ratingBar1'");
    target.ratingBar1 = finder.castView(view, R.id.ratingBar1, "field 'ratingBar1'");
    view = finder.findRequiredView(source, R.id.score1, "field 'score1'");
    target.score1 = finder.castView(view, R.id.score1, "field 'score1'");
    view = finder.findRequiredView(source, R.id.ratingBar2, "field 'ratingBar2'");
    target.ratingBar2 = finder.castView(view, R.id.ratingBar2, "field 'ratingBar2'");
    view = finder.findRequiredView(source, R.id.score2, "field 'score2'");
    target.score2 = finder.castView(view, R.id.score2, "field 'score2'");
    view = finder.findRequiredView(source, R.id.ratingBar3, "field 'ratingBar3'");
    target.ratingBar3 = finder.castView(view, R.id.ratingBar3, "field 'ratingBar3'");
    view = finder.findRequiredView(source, R.id.score3, "field 'score3'");
    target.score3 = finder.castView(view, R.id.score3, "field 'score3'");
    view = finder.findRequiredView(source, R.id.ratingBar4, "field 'ratingBar4'");
    target.ratingBar4 = finder.castView(view, R.id.ratingBar4, "field 'ratingBar4'");
    view = finder.findRequiredView(source, R.id.score4, "field 'score4'");
    target.score4 = finder.castView(view, R.id.score4, "field 'score4'");
    view = finder.findRequiredView(source, R.id.simple, "field 'simple'");
    target.simple = finder.castView(view, R.id.simple, "field 'simple'");
    view = finder.findRequiredView(source, R.id.medium, "field 'medium'");
    target.medium = finder.castView(view, R.id.medium, "field 'medium'");
    view = finder.findRequiredView(source, R.id.difficult, "field 'difficult'");
    target.difficult = finder.castView(view, R.id.difficult, "field 'difficult'");
    // The resource id grade_content fills the field gradeContent, and the description uses the
    // field name, so errors mention gradeContent.
    view = finder.findRequiredView(source, R.id.grade_content, "field 'gradeContent'");
    target.gradeContent = finder.castView(view, R.id.grade_content, "field 'gradeContent'");
  }

  /**
   * Reached from the activity's onDestroy through ButterKnife.unbind, after which these fields
   * must not be used.
   */
  @Override public void unbind(T target) {
    target.ratingBar1 = null;
    target.score1 = null;
    target.ratingBar2 = null;
    target.score2 = null;
    target.ratingBar3 = null;
    target.score3 = null;
    target.ratingBar4 = null;
    target.score4 = null;
    target.simple = null;
    target.medium = null;
    target.difficult = null;
    target.gradeContent = null;
  }
}
