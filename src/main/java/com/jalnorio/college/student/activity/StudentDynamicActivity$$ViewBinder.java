/*
 * Binds three views from the inflated layout into the fields of StudentDynamicActivity and clears
 * them again. bind finds each id with findRequiredView and casts it to the field's type with
 * castView. unbind sets the same three fields to null.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;

import com.jalnorio.college.student.R;

public class StudentDynamicActivity$$ViewBinder<T extends StudentDynamicActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'mTittle'");
    target.mTittle = (TextView) finder.castView(view, R.id.title_tv, "field 'mTittle'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerViewFinal) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayoutFinal) finder.castView(view, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mTittle = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
