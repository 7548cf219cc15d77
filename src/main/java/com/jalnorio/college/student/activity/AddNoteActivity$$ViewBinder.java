/*
 * Connects an AddNoteActivity's views to its fields. bind looks up each required view by id in the
 * source and casts it into the matching field, and unbind later sets those same six fields back to
 * null. The activity's ButterKnife.bind and unbind calls drive these two methods.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.view.MyGridView;

public class AddNoteActivity$$ViewBinder<T extends com.jalnorio.college.student.activity.AddNoteActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message when an id is absent, so a
    // layout lacking any of these ids stops binding at that view.
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.note_pic, "field 'notePic'");
    target.notePic = finder.castView(view, R.id.note_pic, "field 'notePic'");
    view = finder.findRequiredView(source, R.id.cbx, "field 'cbx'");
    target.cbx = finder.castView(view, R.id.cbx, "field 'cbx'");
    view = finder.findRequiredView(source, R.id.linearLayout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.linearLayout, "field 'linearLayout'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind set, so the activity stops holding its views once unbound.
    target.titleTv = null;
    target.title = null;
    target.content = null;
    target.notePic = null;
    target.cbx = null;
    target.linearLayout = null;
  }
}
