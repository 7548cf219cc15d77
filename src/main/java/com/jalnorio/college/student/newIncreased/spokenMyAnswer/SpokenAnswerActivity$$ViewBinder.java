/*
 * Binds the toolbar, submit button and list of SpokenAnswerActivity by id from the source view,
 * and clears them on unbind.
 */
package com.jalnorio.college.student.newIncreased.spokenMyAnswer;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.jalnorio.college.student.R;

public class SpokenAnswerActivity$$ViewBinder<T extends SpokenAnswerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // All three lookups are required, so the bound layout must contain the toolbar, submit and
    // recycler_view ids.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmitAction'");
    // The submit field is a plain View, so the found view is assigned without a cast.
    target.mSubmitAction = view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerViewFinal'");
    target.mRecyclerViewFinal = (RecyclerViewFinal) finder.castView(view, R.id.recycler_view, "field 'mRecyclerViewFinal'");
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mSubmitAction = null;
    target.mRecyclerViewFinal = null;
  }
}
