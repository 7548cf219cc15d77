/*
 * ButterKnife binder for OpenVideoFileActivity that finds the back button, title bar and VideoView
 * in the source and assigns them to the activity's fields, then clears the same three fields on
 * unbind.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class OpenVideoFileActivity$$ViewBinder<T extends OpenVideoFileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // The id titl_yout is stored in titleLayout, whose visibility the activity's media controller
    // toggles.
    view = finder.findRequiredView(source, R.id.titl_yout, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.titl_yout, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.videoView, "field 'videoView'");
  }

  @Override public void unbind(T target) {
    target.back = null;
    target.titleLayout = null;
    target.videoView = null;
  }
}
