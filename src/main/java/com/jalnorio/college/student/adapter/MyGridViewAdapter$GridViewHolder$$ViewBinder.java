/*
 * Looks up the four views of a course grid item by id, stores them in a
 * MyGridViewAdapter.GridViewHolder, and clears them again on unbind. Every lookup is required, so
 * an item layout missing any of these ids fails at bind time with the quoted field name in the
 * message.
 */
package com.jalnorio.college.student.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class MyGridViewAdapter$GridViewHolder$$ViewBinder<T extends MyGridViewAdapter.GridViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and castView turns the found view into the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.pic, "field 'courseImg'");
    target.courseImg = finder.castView(view, R.id.pic, "field 'courseImg'");
    view = finder.findRequiredView(source, R.id.course_name, "field 'courseName'");
    target.courseName = finder.castView(view, R.id.course_name, "field 'courseName'");
    view = finder.findRequiredView(source, R.id.teacher_name, "field 'teacherName'");
    target.teacherName = finder.castView(view, R.id.teacher_name, "field 'teacherName'");
    view = finder.findRequiredView(source, R.id.cached_tv, "field 'ifCached'");
    target.ifCached = finder.castView(view, R.id.cached_tv, "field 'ifCached'");
  }

  /**
   * Clearing the fields drops the holder's hold on the item views.
   */
  @Override public void unbind(T target) {
    target.courseImg = null;
    target.courseName = null;
    target.teacherName = null;
    target.ifCached = null;
  }
}
