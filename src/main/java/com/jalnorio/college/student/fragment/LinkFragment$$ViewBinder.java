/*
 * Looks up the three views a LinkFragment needs by resource id and stores them in its
 * package-private fields, then sets those fields back to null on unbind.
 */
package com.jalnorio.college.student.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class LinkFragment$$ViewBinder<T extends LinkFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted field name is
    // used in that error; mImageView is bound to empty_view, while mEmptyView is bound to
    // fl_empty_view.
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.empty_view, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.fl_empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.fl_empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.mImageView = null;
    target.mEmptyView = null;
    target.listView = null;
  }
}
