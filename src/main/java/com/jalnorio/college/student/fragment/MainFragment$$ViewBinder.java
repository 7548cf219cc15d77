/*
 * Looks up the four views a MainFragment uses (the course list, the refresh layout, the search
 * input and the search button) by resource id, and casts each one to its field's type. unbind sets
 * all four fields back to null.
 */
package com.jalnorio.college.student.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_main, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_main, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    // If a view with this id is missing from the layout, findRequiredView fails and names
    // searchContentTv in its message; castView does the same when the view's type does not match
    // the field.
    view = finder.findRequiredView(source, R.id.search_content_tv, "field 'searchContentTv'");
    target.searchContentTv = finder.castView(view, R.id.search_content_tv, "field 'searchContentTv'");
    view = finder.findRequiredView(source, R.id.search_tv, "field 'searchTv'");
    target.searchTv = finder.castView(view, R.id.search_tv, "field 'searchTv'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.searchContentTv = null;
    target.searchTv = null;
  }
}
