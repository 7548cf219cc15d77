/*
 * Looks up five required views by id in the given source and assigns them, cast to each field's
 * declared type, to the matching fields of an EditNoteActivity; unbind clears the same five
 * fields.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.view.MyGridView;

public class EditNoteActivity$$ViewBinder<T extends com.jalnorio.college.student.activity.EditNoteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error naming the quoted field if the id is absent, so a layout
    // lacking any of these views stops binding at that view.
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
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to its views once it is destroyed.
    target.titleTv = null;
    target.title = null;
    target.content = null;
    target.notePic = null;
    target.cbx = null;
  }
}
