/*
 * Connects the six views of a student-activity row holder to its fields and releases them. bind
 * resolves each id against the source with findRequiredView and casts the result to the field's
 * declared type, so headImage becomes a RoundedImageView and dynamicType an ImageView; unbind sets
 * every field back to null.
 */
package com.jalnorio.college.student.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.jalnorio.college.student.R;

public class DynamicListAdapter$GridViewHolder$$ViewBinder<T extends DynamicListAdapter.GridViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_image, "field 'headImage'");
    target.headImage = finder.castView(view, R.id.head_image, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.dotime, "field 'dotime'");
    target.dotime = finder.castView(view, R.id.dotime, "field 'dotime'");
    view = finder.findRequiredView(source, R.id.dothing, "field 'dothing'");
    target.dothing = finder.castView(view, R.id.dothing, "field 'dothing'");
    view = finder.findRequiredView(source, R.id.course_name, "field 'courseName'");
    target.courseName = finder.castView(view, R.id.course_name, "field 'courseName'");
    view = finder.findRequiredView(source, R.id.dynamic_type, "field 'dynamicType'");
    target.dynamicType = finder.castView(view, R.id.dynamic_type, "field 'dynamicType'");
  }
  @Override
  public void unbind(T target) {
    // Once these fields are cleared the holder no longer references the row's views, and any later
    // use of them throws NullPointerException.
    target.headImage = null;
    target.userName = null;
    target.dotime = null;
    target.dothing = null;
    target.courseName = null;
    target.dynamicType = null;
  }
}
