/*
 * Binds DiscussionActivity's empty view, list, refresh layout and title by resource id into its
 * fields, and clears them again on unbind.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;

import com.jalnorio.college.student.R;

public class DiscussionActivity$$ViewBinder<T extends com.jalnorio.college.student.activity.DiscussionActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up in source and cast to the field's type; findRequiredView raises an
   * error naming the field when an id is absent, so all four ids must exist in the layout.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.fl_empty_view, "field 'mEmptyView'");
    target.mEmptyView = (RelativeLayout) finder.castView(view, R.id.fl_empty_view, "field 'mEmptyView'");
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerViewFinal) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayoutFinal) finder.castView(view, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.title_tv, "field 'mTitle'");
  }

  /**
   * Nulls the four fields so the activity drops its view references; DiscussionActivity reaches
   * this through ButterKnife.unbind in onDestroy.
   */
  @Override
  public void unbind(T target) {
    target.mEmptyView = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mTitle = null;
  }
}
