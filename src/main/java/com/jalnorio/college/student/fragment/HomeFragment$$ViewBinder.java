/*
 * Binds the home fragment's list view and pull-to-refresh layout from the layout into its fields,
 * and clears both fields on unbind.
 */
package com.jalnorio.college.student.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;

import com.jalnorio.college.student.R;

/**
 * 首页的视图绑定（ButterKnife 7 生成的形式）
 */
public class HomeFragment$$ViewBinder<T extends com.jalnorio.college.student.fragment.HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field in its message, when the id is absent; castView
    // then checks that the found view has the field's type.
    view = finder.findRequiredView(source, R.id.rv_main, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerViewFinal) finder.castView(view, R.id.rv_main, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayoutFinal) finder.castView(view, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
  }

  /**
   * Setting both fields to null means the fragment holds no view references after unbind.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
