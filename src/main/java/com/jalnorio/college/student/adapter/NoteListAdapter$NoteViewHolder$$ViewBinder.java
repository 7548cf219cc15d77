/*
 * Looks up the five views of a note list item by id, stores them in a
 * NoteListAdapter.NoteViewHolder, and clears them on unbind. Each lookup is required, so a
 * note_item layout without one of these ids fails at bind time with that field's name in the
 * error.
 */
package com.jalnorio.college.student.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class NoteListAdapter$NoteViewHolder$$ViewBinder<T extends NoteListAdapter.NoteViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair finds the view and casts it to the field's type; noteRecommend is cast to an
   * ImageView and the rest to TextViews.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.note_title, "field 'noteTitle'");
    target.noteTitle = finder.castView(view, R.id.note_title, "field 'noteTitle'");
    view = finder.findRequiredView(source, R.id.note_recommend, "field 'noteRecommend'");
    target.noteRecommend = finder.castView(view, R.id.note_recommend, "field 'noteRecommend'");
    view = finder.findRequiredView(source, R.id.note_content, "field 'noteContent'");
    target.noteContent = finder.castView(view, R.id.note_content, "field 'noteContent'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
  }

  /**
   * Nulling every field releases the holder's references to the item views.
   */
  @Override public void unbind(T target) {
    target.noteTitle = null;
    target.noteRecommend = null;
    target.noteContent = null;
    target.userName = null;
    target.timeTv = null;
  }
}
