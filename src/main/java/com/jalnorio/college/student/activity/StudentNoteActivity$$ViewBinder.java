/*
 * Binds five views of the note screen into StudentNoteActivity: the empty-state container, the
 * list, the refresh layout and the two tab titles. bind finds each id with findRequiredView and
 * casts it with castView to the field's declared type. unbind sets all five fields back to null.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;

import com.jalnorio.college.student.R;

public class StudentNoteActivity$$ViewBinder<T extends StudentNoteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_empty_view, "field 'mEmptyView'");
    target.mEmptyView = (RelativeLayout) finder.castView(view, R.id.fl_empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerViewFinal) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayoutFinal) finder.castView(view, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.left_title, "field 'leftTitle'");
    target.leftTitle = (TextView) finder.castView(view, R.id.left_title, "field 'leftTitle'");
    view = finder.findRequiredView(source, R.id.right_title, "field 'rightTitle'");
    target.rightTitle = (TextView) finder.castView(view, R.id.right_title, "field 'rightTitle'");
  }

  @Override
  public void unbind(T target) {
    target.mEmptyView = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.leftTitle = null;
    target.rightTitle = null;
  }
}
