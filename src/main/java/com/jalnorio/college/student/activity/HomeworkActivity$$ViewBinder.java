/*
 * Connects HomeworkActivity's view fields to the views of its layout. bind looks up each of nine
 * ids in the source through the finder, casts the result to the field's type where needed, and
 * stores it on the target, while unbind sets those same nine fields back to null. HomeworkActivity
 * reaches this through ButterKnife.bind after setContentView and ButterKnife.unbind in onDestroy,
 * so the fields hold views only between those two calls.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;

import com.jalnorio.college.student.R;

public class HomeworkActivity$$ViewBinder<T extends HomeworkActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, and the quoted field name is the label the finder uses if the id
    // cannot be found or the cast fails.
    view = (View) finder.findRequiredView(source, R.id.fl_empty_view, "field 'mEmptyView'");
    target.mEmptyView = (RelativeLayout) finder.castView(view, R.id.fl_empty_view, "field 'mEmptyView'");
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerViewFinal) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayoutFinal) finder.castView(view, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.homework_title, "field 'homeworkTitle'");
    target.homeworkTitle = (TextView) finder.castView(view, R.id.homework_title, "field 'homeworkTitle'");
    view = (View) finder.findRequiredView(source, R.id.homework_line, "field 'mHomeWorkLine'");
    // The underline views are declared as plain View fields, so they are stored without castView.
    target.mHomeWorkLine = view;
    view = (View) finder.findRequiredView(source, R.id.test_title, "field 'testTitle'");
    target.testTitle = (TextView) finder.castView(view, R.id.test_title, "field 'testTitle'");
    view = (View) finder.findRequiredView(source, R.id.test_line, "field 'mTestLine'");
    target.mTestLine = view;
    view = (View) finder.findRequiredView(source, R.id.spoken_title, "field 'mSpokenTitle'");
    target.mSpokenTitle = (TextView) finder.castView(view, R.id.spoken_title, "field 'mSpokenTitle'");
    view = (View) finder.findRequiredView(source, R.id.spoken_line, "field 'mSpokenLine'");
    target.mSpokenLine = view;
  }

  @Override
  public void unbind(final T target) {
    // Clears exactly the nine fields bind set, so the activity must not touch these views after
    // unbinding.
    target.mEmptyView = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.homeworkTitle = null;
    target.mHomeWorkLine = null;
    target.testTitle = null;
    target.mTestLine = null;
    target.mSpokenTitle = null;
    target.mSpokenLine = null;
  }
}
