/*
 * Connects VoteFragment2's view fields to views found by id in its inflated layout, and clears
 * them again. ButterKnife.bind in the fragment calls bind with the layout root as source, and
 * unbind nulls every field that bind set.
 */
package com.jalnorio.college.student.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

/**
 * Binder type for VoteFragment2 and its subclasses; it writes package-private fields of the target
 * directly, so it has to sit in the same package.
 */
public class VoteFragment2$$ViewBinder<T extends VoteFragment2> implements ButterKnife.ViewBinder<T> {
  /**
   * For each of the nine fields, findRequiredView looks up the id under source and fails with the
   * quoted field description if it is missing. castView then converts the found view to the
   * field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vote_title, "field 'voteTitle'");
    target.voteTitle = finder.castView(view, R.id.vote_title, "field 'voteTitle'");
    view = finder.findRequiredView(source, R.id.begin_time, "field 'beginTime'");
    target.beginTime = finder.castView(view, R.id.begin_time, "field 'beginTime'");
    view = finder.findRequiredView(source, R.id.stop_time, "field 'stopTime'");
    target.stopTime = finder.castView(view, R.id.stop_time, "field 'stopTime'");
    view = finder.findRequiredView(source, R.id.vote_content, "field 'voteContent'");
    target.voteContent = finder.castView(view, R.id.vote_content, "field 'voteContent'");
    view = finder.findRequiredView(source, R.id.subject_item, "field 'subjectItem'");
    target.subjectItem = finder.castView(view, R.id.subject_item, "field 'subjectItem'");
    view = finder.findRequiredView(source, R.id.state_img, "field 'state_img'");
    target.state_img = finder.castView(view, R.id.state_img, "field 'state_img'");
    view = finder.findRequiredView(source, R.id.radio_list, "field 'groupList'");
    target.groupList = finder.castView(view, R.id.radio_list, "field 'groupList'");
    view = finder.findRequiredView(source, R.id.pic, "field 'picLayout'");
    target.picLayout = finder.castView(view, R.id.pic, "field 'picLayout'");
    view = finder.findRequiredView(source, R.id.srcollView, "field 'srcollView'");
    target.srcollView = finder.castView(view, R.id.srcollView, "field 'srcollView'");
  }

  /**
   * Clears exactly the nine fields assigned in bind. A field added to one method has to be added
   * to the other.
   */
  @Override public void unbind(T target) {
    target.voteTitle = null;
    target.beginTime = null;
    target.stopTime = null;
    target.voteContent = null;
    target.subjectItem = null;
    target.state_img = null;
    target.groupList = null;
    target.picLayout = null;
    target.srcollView = null;
  }
}
