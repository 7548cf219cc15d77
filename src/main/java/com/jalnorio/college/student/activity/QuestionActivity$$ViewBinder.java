/*
 * Looks up the six views of a QuestionActivity layout by resource id and stores each in the
 * matching activity field, then clears those same fields on unbind. bind has to run after the
 * activity's layout is set, since every view is looked up from the source it is given.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;

import com.jalnorio.college.student.R;

public class QuestionActivity$$ViewBinder<T extends QuestionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, citing the quoted field description, if the id is not in the layout.
    // castView then casts the found view to the field's declared type, such as RelativeLayout here
    // or RecyclerViewFinal next.
    view = finder.findRequiredView(source, R.id.fl_empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.fl_empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.left_title, "field 'leftTitle'");
    target.leftTitle = finder.castView(view, R.id.left_title, "field 'leftTitle'");
    view = finder.findRequiredView(source, R.id.center_title, "field 'centerTitle'");
    target.centerTitle = finder.castView(view, R.id.center_title, "field 'centerTitle'");
    view = finder.findRequiredView(source, R.id.right_title, "field 'rightTitle'");
    target.rightTitle = finder.castView(view, R.id.right_title, "field 'rightTitle'");
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the six fields that bind assigned, so the activity stops holding references to
    // its views after unbinding.
    target.mEmptyView = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.leftTitle = null;
    target.centerTitle = null;
    target.rightTitle = null;
  }
}
