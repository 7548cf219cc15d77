/*
 * Binds ShareActivity's six view fields to their widgets by resource id and clears them again.
 * bind gets each required view from source through the Finder, casts it to the field's type and
 * assigns it to the target. The quoted name appears only in ButterKnife's error for a missing or
 * mistyped view. unbind nulls the same six fields.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title_tv, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.user_head_layout, "field 'userHeadLayout'");
    target.userHeadLayout = finder.castView(view, R.id.user_head_layout, "field 'userHeadLayout'");
    view = finder.findRequiredView(source, R.id.class_name, "field 'className'");
    target.className = finder.castView(view, R.id.class_name, "field 'className'");
    view = finder.findRequiredView(source, R.id.code_imge, "field 'codeImge'");
    target.codeImge = finder.castView(view, R.id.code_imge, "field 'codeImge'");
    view = finder.findRequiredView(source, R.id.class_infomation, "field 'classInfomation'");
    target.classInfomation = finder.castView(view, R.id.class_infomation, "field 'classInfomation'");
    view = finder.findRequiredView(source, R.id.catchWord, "field 'catchWord'");
    target.catchWord = finder.castView(view, R.id.catchWord, "field 'catchWord'");
  }

  /**
   * Mirrors bind field for field; a field bound there but not cleared here keeps its view after
   * unbind.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.userHeadLayout = null;
    target.className = null;
    target.codeImge = null;
    target.classInfomation = null;
    target.catchWord = null;
  }
}
