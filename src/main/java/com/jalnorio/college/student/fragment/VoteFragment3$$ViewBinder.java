/*
 * Binds the ten view fields of VoteFragment3 to views found by id in a source and clears them
 * again. ButterKnife.bind(this, view) in the fragment's onCreateView runs bind, and
 * ButterKnife.unbind(this) in its onDestroyView runs unbind. Each field is looked up and cast to
 * its declared type in turn. The quoted field names only feed the error messages.
 */
package com.jalnorio.college.student.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.view.MyListView;

public class VoteFragment3$$ViewBinder<T extends VoteFragment3> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing any of these ids makes findRequiredView throw
   * before later fields are set. castView then casts the view to the field's type, so an id on the
   * wrong widget class fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vote_title, "field 'voteTitle'");
    target.voteTitle = finder.castView(view, R.id.vote_title, "field 'voteTitle'");
    view = finder.findRequiredView(source, R.id.begin_time, "field 'beginTime'");
    target.beginTime = finder.castView(view, R.id.begin_time, "field 'beginTime'");
    view = finder.findRequiredView(source, R.id.stop_time, "field 'stopTime'");
    target.stopTime = finder.castView(view, R.id.stop_time, "field 'stopTime'");
    view = finder.findRequiredView(source, R.id.state_img, "field 'state_img'");
    target.state_img = finder.castView(view, R.id.state_img, "field 'state_img'");
    view = finder.findRequiredView(source, R.id.vote_content, "field 'voteContent'");
    target.voteContent = finder.castView(view, R.id.vote_content, "field 'voteContent'");
    view = finder.findRequiredView(source, R.id.pic, "field 'picLayout'");
    target.picLayout = finder.castView(view, R.id.pic, "field 'picLayout'");
    view = finder.findRequiredView(source, R.id.subject_item, "field 'subjectItem'");
    target.subjectItem = finder.castView(view, R.id.subject_item, "field 'subjectItem'");
    view = finder.findRequiredView(source, R.id.vote_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.vote_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.vote_tv, "field 'voteTv'");
    target.voteTv = finder.castView(view, R.id.vote_tv, "field 'voteTv'");
    view = finder.findRequiredView(source, R.id.srcollView, "field 'srcollView'");
    target.srcollView = finder.castView(view, R.id.srcollView, "field 'srcollView'");
  }

  /**
   * Nulls exactly the ten fields set in bind, so the fragment holds no views after onDestroyView,
   * and later code that touches them will meet null.
   */
  @Override public void unbind(T target) {
    target.voteTitle = null;
    target.beginTime = null;
    target.stopTime = null;
    target.state_img = null;
    target.voteContent = null;
    target.picLayout = null;
    target.subjectItem = null;
    target.listView = null;
    target.voteTv = null;
    target.srcollView = null;
  }
}
