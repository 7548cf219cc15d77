/*
 * Generated ButterKnife binder for NoteDetailActivity. bind looks up each view by its R.id in the
 * given source, casts it and stores it in the matching field. unbind clears the same eight fields.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class NoteDetailActivity$$ViewBinder<T extends NoteDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is missing, so every id
   * here must exist in the layout the activity inflates. castView converts the found View to the
   * field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title_tv, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.note_title, "field 'noteTitle'");
    target.noteTitle = finder.castView(view, R.id.note_title, "field 'noteTitle'");
    view = finder.findRequiredView(source, R.id.note_content, "field 'noteContent'");
    target.noteContent = finder.castView(view, R.id.note_content, "field 'noteContent'");
    // pics is the LinearLayout that requestData fills with one inflated image item per attachment.
    view = finder.findRequiredView(source, R.id.pics, "field 'pics'");
    target.pics = finder.castView(view, R.id.pics, "field 'pics'");
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    view = finder.findRequiredView(source, R.id.edit, "field 'edit'");
    target.edit = finder.castView(view, R.id.edit, "field 'edit'");
  }

  /**
   * Sets each field bound above back to null, in the same order, so the activity keeps no view
   * references; a field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.userName = null;
    target.timeTv = null;
    target.noteTitle = null;
    target.noteContent = null;
    target.pics = null;
    target.delete = null;
    target.edit = null;
  }
}
