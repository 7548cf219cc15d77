/*
 * Looks up the fragment's empty view, list and refresh layout by id in the inflated source and
 * stores them in the fragment's fields, failing if any id is missing. Unbind sets all three fields
 * back to null.
 */
package com.jalnorio.college.student.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;

import com.jalnorio.college.student.R;

public class ErrorQuestionFragment$$ViewBinder<T extends ErrorQuestionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.fl_empty_view, "field 'mEmptyView'");
    target.mEmptyView = (RelativeLayout) finder.castView(view, R.id.fl_empty_view, "field 'mEmptyView'");
    view = (View) finder.findRequiredView(source, R.id.refresh_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerViewFinal) finder.castView(view, R.id.refresh_view, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayoutFinal) finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mEmptyView = null;
    target.mRecyclerView = null;
    target.refreshLayout = null;
  }
}
