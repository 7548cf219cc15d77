/*
 * Connects and releases the one title view of a discussion row holder: bind finds the required
 * view by its id and casts it into discussionTitle, and unbind sets that field back to null.
 */
package com.jalnorio.college.student.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class DiscussionListAdapter$DiscussionViewHolder$$ViewBinder<T extends DiscussionListAdapter.DiscussionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.discussion_title, "field 'discussionTitle'");
    target.discussionTitle = finder.castView(view, R.id.discussion_title, "field 'discussionTitle'");
  }

  @Override public void unbind(T target) {
    target.discussionTitle = null;
  }
}
