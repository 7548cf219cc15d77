/*
 * Binds the three view fields of a SettingFragment to the views with matching ids in the source,
 * and clears them again on unbind.
 */
package com.jalnorio.college.student.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.jalnorio.college.student.R;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // error; castView then gives the view the field's type.
    view = finder.findRequiredView(source, R.id.head_image, "field 'headImage'");
    target.headImage = finder.castView(view, R.id.head_image, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.versions, "field 'versions'");
    target.versions = finder.castView(view, R.id.versions, "field 'versions'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the fragment release its views; SettingFragment calls unbind from
    // onDestroyView.
    target.headImage = null;
    target.userName = null;
    target.versions = null;
  }
}
