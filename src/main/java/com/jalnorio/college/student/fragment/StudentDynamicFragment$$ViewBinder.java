/*
 * Binds the eight views of StudentDynamicFragment by resource id and clears them again. Butter
 * Knife's bind call on the fragment dispatches to bind here, and its unbind call dispatches to
 * unbind. Every lookup is required. Unbind nulls the same eight fields so the fragment keeps no
 * view references once its view is gone.
 */
package com.jalnorio.college.student.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.jalnorio.college.student.R;

public class StudentDynamicFragment$$ViewBinder<T extends StudentDynamicFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source view, and the quoted field
    // description goes into that error message; castView likewise fails if the found view is not
    // the declared type.
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = (TextView) finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.head_image, "field 'headImage'");
    target.headImage = (RoundedImageView) finder.castView(view, R.id.head_image, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.dothing, "field 'dothing'");
    target.dothing = (TextView) finder.castView(view, R.id.dothing, "field 'dothing'");
    view = finder.findRequiredView(source, R.id.dynamic_layout, "field 'dynamicLayout'");
    target.dynamicLayout = (RelativeLayout) finder.castView(view, R.id.dynamic_layout, "field 'dynamicLayout'");
    view = finder.findRequiredView(source, R.id.right_user_name, "field 'rightUserName'");
    target.rightUserName = (TextView) finder.castView(view, R.id.right_user_name, "field 'rightUserName'");
    view = finder.findRequiredView(source, R.id.right_head_image, "field 'rightHeadImage'");
    target.rightHeadImage = (RoundedImageView) finder.castView(view, R.id.right_head_image, "field 'rightHeadImage'");
    view = finder.findRequiredView(source, R.id.right_dothing, "field 'rightDothing'");
    target.rightDothing = (TextView) finder.castView(view, R.id.right_dothing, "field 'rightDothing'");
    view = finder.findRequiredView(source, R.id.right_dynamic_layout, "field 'rightDynamicLayout'");
    target.rightDynamicLayout = (RelativeLayout) finder.castView(view, R.id.right_dynamic_layout, "field 'rightDynamicLayout'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView, which must come after
   * bind.
   */
  @Override public void unbind(T target) {
    target.userName = null;
    target.headImage = null;
    target.dothing = null;
    target.dynamicLayout = null;
    target.rightUserName = null;
    target.rightHeadImage = null;
    target.rightDothing = null;
    target.rightDynamicLayout = null;
  }
}
