/*
 * Copies three views from the activity's layout into the SubjectResutlActivity fields, looking
 * each up by resource id and casting it to the field's declared type, and unbind clears those same
 * three fields again.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;

import com.jalnorio.college.student.R;

public class SubjectResutlActivity$$ViewBinder<T extends SubjectResutlActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted field name is
    // what its error message reports.
    view = finder.findRequiredView(source, R.id.fl_empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.fl_empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    // Reached through ButterKnife.unbind in the activity's onDestroy, so the activity holds no
    // view references after that.
    target.mEmptyView = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
