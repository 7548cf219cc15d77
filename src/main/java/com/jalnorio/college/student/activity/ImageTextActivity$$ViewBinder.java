/*
 * Binder that ButterKnife.bind uses to fill ImageTextActivity's two layout fields from the
 * inflated view tree; unbind clears both fields so the activity no longer holds those views.
 */
package com.jalnorio.college.student.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class ImageTextActivity$$ViewBinder<T extends ImageTextActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field if the id is absent, so the
    // content view must be set before bind runs.
    view = finder.findRequiredView(source, R.id.layout_webview, "field 'layoutWebview'");
    target.layoutWebview = finder.castView(view, R.id.layout_webview, "field 'layoutWebview'");
    view = finder.findRequiredView(source, R.id.imageLayout, "field 'imageLayout'");
    target.imageLayout = finder.castView(view, R.id.imageLayout, "field 'imageLayout'");
  }

  @Override public void unbind(T target) {
    target.layoutWebview = null;
    target.imageLayout = null;
  }
}
