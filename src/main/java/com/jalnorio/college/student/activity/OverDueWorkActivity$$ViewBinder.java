/*
 * Looks up the title text, the list and the refresh layout of an OverDueWorkActivity by id and
 * assigns them to its fields, then sets those fields back to null on unbind.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;

import com.jalnorio.college.student.R;

public class OverDueWorkActivity$$ViewBinder<T extends OverDueWorkActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field, so a required view that cannot be found
    // reports which field it was meant for.
    view = finder.findRequiredView(source, R.id.title_tv, "field 'mTittle'");
    target.mTittle = finder.castView(view, R.id.title_tv, "field 'mTittle'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // Once these are null the activity must not touch the three views until bind runs again.
    target.mTittle = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
