/*
 * Binds the views of one course row holder to their fields and releases them again. bind looks up
 * each required view by its resource id in the source and casts it to the field's type, storing it
 * on the target holder. unbind sets the same fields back to null so the holder no longer keeps the
 * views. The ids and field names listed here must match the @Bind annotations on the holder, since
 * each lookup is required.
 */
package com.jalnorio.college.student.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.view.RoundProgressBar1;

/**
 * Works for the holder type and any subclass of it, binding the same fields.
 */
public class CourseItemAdapter$MenuViewHolder$$ViewBinder<T extends CourseItemAdapter.MenuViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when the id is absent from the row
   * layout, so every field is set once this returns.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close_layout, "field 'closeLayout'");
    target.closeLayout = (LinearLayout) finder.castView(view, R.id.close_layout, "field 'closeLayout'");
    view = finder.findRequiredView(source, R.id.head_image, "field 'headImage'");
    target.headImage = (ImageView) finder.castView(view, R.id.head_image, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.course_name, "field 'courseName'");
    target.courseName = (TextView) finder.castView(view, R.id.course_name, "field 'courseName'");
    view = finder.findRequiredView(source, R.id.teacher_name, "field 'teacherName'");
    target.teacherName = (TextView) finder.castView(view, R.id.teacher_name, "field 'teacherName'");
    view = finder.findRequiredView(source, R.id.courseware_name, "field 'coursewareName'");
    target.coursewareName = (TextView) finder.castView(view, R.id.courseware_name, "field 'coursewareName'");
    view = finder.findRequiredView(source, R.id.courseware_layout, "field 'coursewareLayout'");
    target.coursewareLayout = (LinearLayout) finder.castView(view, R.id.courseware_layout, "field 'coursewareLayout'");
    view = finder.findRequiredView(source, R.id.roundProgressBar, "field 'roundProgressBar'");
    target.roundProgressBar = (RoundProgressBar1) finder.castView(view, R.id.roundProgressBar, "field 'roundProgressBar'");
    view = finder.findRequiredView(source, R.id.homework_layout, "field 'homeworkLayout'");
    target.homeworkLayout = (LinearLayout) finder.castView(view, R.id.homework_layout, "field 'homeworkLayout'");
    view = finder.findRequiredView(source, R.id.roundProgressBar2, "field 'roundProgressBar2'");
    target.roundProgressBar2 = (RoundProgressBar1) finder.castView(view, R.id.roundProgressBar2, "field 'roundProgressBar2'");
    view = finder.findRequiredView(source, R.id.show_content, "field 'showContent'");
    target.showContent = (TextView) finder.castView(view, R.id.show_content, "field 'showContent'");
    view = finder.findRequiredView(source, R.id.show_layout, "field 'showLayout'");
    target.showLayout = (LinearLayout) finder.castView(view, R.id.show_layout, "field 'showLayout'");
    view = finder.findRequiredView(source, R.id.courseware_content, "field 'coursewarecontent'");
    target.coursewarecontent = (LinearLayout) finder.castView(view, R.id.courseware_content, "field 'coursewarecontent'");
    view = finder.findRequiredView(source, R.id.homework_content, "field 'homeworkContent'");
    target.homeworkContent = (LinearLayout) finder.castView(view, R.id.homework_content, "field 'homeworkContent'");
    // The divider is stored as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
    target.divideLine = view;
    view = finder.findRequiredView(source, R.id.all_course_content, "field 'allCourseContent'");
    target.allCourseContent = (LinearLayout) finder.castView(view, R.id.all_course_content, "field 'allCourseContent'");
  }

  /**
   * Clears the same fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.closeLayout = null;
    target.headImage = null;
    target.courseName = null;
    target.teacherName = null;
    target.coursewareName = null;
    target.coursewareLayout = null;
    target.roundProgressBar = null;
    target.homeworkLayout = null;
    target.roundProgressBar2 = null;
    target.showContent = null;
    target.showLayout = null;
    target.coursewarecontent = null;
    target.homeworkContent = null;
    target.divideLine = null;
    target.allCourseContent = null;
  }
}
