/*
 * Binds CourseActivity's layout views to its annotated fields for ButterKnife and clears them
 * again. bind looks up each id in the source, casts the view to the field's declared type and
 * stores it on the target. unbind nulls the same thirteen fields so the activity no longer holds
 * its views. bind must run after the layout is set and before any of these fields is read.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class CourseActivity$$ViewBinder<T extends CourseActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking any of these ids fails here with an error naming
   * the field from the description string, instead of leaving the field null. The single view
   * local is reused for each lookup before its cast.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.course_iv, "field 'course_iv'");
    // castView casts to the target field's type, so a view of the wrong class also fails with an
    // error naming this field.
    target.course_iv = finder.castView(view, R.id.course_iv, "field 'course_iv'");
    view = finder.findRequiredView(source, R.id.integral_layout, "field 'integralLayout'");
    target.integralLayout = finder.castView(view, R.id.integral_layout, "field 'integralLayout'");
    view = finder.findRequiredView(source, R.id.course_name, "field 'courseName'");
    target.courseName = finder.castView(view, R.id.course_name, "field 'courseName'");
    view = finder.findRequiredView(source, R.id.teacher_name, "field 'teacherName'");
    target.teacherName = finder.castView(view, R.id.teacher_name, "field 'teacherName'");
    view = finder.findRequiredView(source, R.id.cached_tv, "field 'cachedTv'");
    target.cachedTv = finder.castView(view, R.id.cached_tv, "field 'cachedTv'");
    view = finder.findRequiredView(source, R.id.timetables_line, "field 'timetablesLine'");
    target.timetablesLine = finder.castView(view, R.id.timetables_line, "field 'timetablesLine'");
    view = finder.findRequiredView(source, R.id.homework_line, "field 'homeworkLine'");
    target.homeworkLine = finder.castView(view, R.id.homework_line, "field 'homeworkLine'");
    view = finder.findRequiredView(source, R.id.discussion_line, "field 'discussionLine'");
    target.discussionLine = finder.castView(view, R.id.discussion_line, "field 'discussionLine'");
    view = finder.findRequiredView(source, R.id.question_line, "field 'questionLine'");
    target.questionLine = finder.castView(view, R.id.question_line, "field 'questionLine'");
    view = finder.findRequiredView(source, R.id.note_line, "field 'noteLine'");
    target.noteLine = finder.castView(view, R.id.note_line, "field 'noteLine'");
    view = finder.findRequiredView(source, R.id.subject_ll, "field 'subjectLl'");
    target.subjectLl = finder.castView(view, R.id.subject_ll, "field 'subjectLl'");
    view = finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.content_layout, "field 'contentLayout'");
    view = finder.findRequiredView(source, R.id.integral_tv, "field 'integralTv'");
    target.integralTv = finder.castView(view, R.id.integral_tv, "field 'integralTv'");
  }

  /**
   * ButterKnife.unbind in CourseActivity.onDestroy reaches this method. Each field set in bind is
   * reset here, so a new binding needs a matching null line.
   */
  @Override public void unbind(T target) {
    target.course_iv = null;
    target.integralLayout = null;
    target.courseName = null;
    target.teacherName = null;
    target.cachedTv = null;
    target.timetablesLine = null;
    target.homeworkLine = null;
    target.discussionLine = null;
    target.questionLine = null;
    target.noteLine = null;
    target.subjectLl = null;
    target.contentLayout = null;
    target.integralTv = null;
  }
}
