/*
 * Copies the name and portrait views of an inflated list row into an Adapter.ViewHolder, and
 * clears those fields again on unbind.
 */
package com.jalnorio.college.student.newIncreased.spokenSubmit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class Adapter$ViewHolder$$ViewBinder<T extends Adapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with the quoted field description if the row layout has no view with that
   * id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.user_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.user_portrait, "field 'imgPortrait'");
    target.imgPortrait = finder.castView(view, R.id.user_portrait, "field 'imgPortrait'");
  }

  @Override public void unbind(T target) {
    target.tvName = null;
    target.imgPortrait = null;
  }
}
