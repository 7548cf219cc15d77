/*
 * Binds and releases the view fields of a grade-list row holder. bind finds each of the eight
 * required views by id in the source, casts it to the field's type and stores it on the target.
 * unbind sets the same eight fields back to null. bind must run before the holder's fields are
 * read.
 */
package com.jalnorio.college.student.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.view.RatingBarView;

/**
 * Implements ButterKnife's ViewBinder for any subtype of the grade row holder, so ButterKnife.bind
 * on the holder lands here.
 */
public class GradeListAdapter$GradeViewHolder$$ViewBinder<T extends GradeListAdapter.GradeViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * ButterKnife's findRequiredView throws if an id is absent, and the quoted field name goes into
   * that error message, so a layout missing any of these ids fails at bind time instead of later
   * with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.student_name, "field 'studentName'");
    target.studentName = finder.castView(view, R.id.student_name, "field 'studentName'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingbar'");
    target.ratingbar = finder.castView(view, R.id.ratingBar, "field 'ratingbar'");
    view = finder.findRequiredView(source, R.id.score, "field 'score'");
    target.score = finder.castView(view, R.id.score, "field 'score'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.thumbs_icon, "field 'thumbsIcon'");
    target.thumbsIcon = finder.castView(view, R.id.thumbs_icon, "field 'thumbsIcon'");
    view = finder.findRequiredView(source, R.id.thumbs, "field 'thumbs'");
    target.thumbs = finder.castView(view, R.id.thumbs, "field 'thumbs'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.thumbs_layout, "field 'thumbsLayout'");
    target.thumbsLayout = finder.castView(view, R.id.thumbs_layout, "field 'thumbsLayout'");
  }

  /**
   * Clears exactly the fields bind set, so the holder no longer holds references to the row's
   * views.
   */
  @Override public void unbind(T target) {
    target.studentName = null;
    target.ratingbar = null;
    target.score = null;
    target.time = null;
    target.thumbsIcon = null;
    target.thumbs = null;
    target.content = null;
    target.thumbsLayout = null;
  }
}
