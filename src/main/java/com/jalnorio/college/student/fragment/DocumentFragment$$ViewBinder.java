/*
 * Copies three views from the inflated layout into a DocumentFragment's fields by resource id, and
 * clears them again on unbind. findRequiredView fails when an id is absent, so the layout must
 * contain all three.
 */
package com.jalnorio.college.student.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class DocumentFragment$$ViewBinder<T extends DocumentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.empty_view, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.fl_empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.fl_empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  /**
   * Nulling the fields lets the fragment's own null checks on listView see that the views are
   * gone.
   */
  @Override public void unbind(T target) {
    target.mImageView = null;
    target.mEmptyView = null;
    target.listView = null;
  }
}
