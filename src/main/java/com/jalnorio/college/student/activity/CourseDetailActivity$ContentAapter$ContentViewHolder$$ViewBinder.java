/*
 * Fills the eight view fields of a content row holder from the row's inflated view, then clears
 * them again. Each id is looked up inside source, the row root. So title_tv here means the row's
 * title, even though the activity layout uses the same id for its heading.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class CourseDetailActivity$ContentAapter$ContentViewHolder$$ViewBinder<T extends com.jalnorio.college.student.activity.CourseDetailActivity.ContentAapter.ContentViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Called from the holder's constructor with the item view. Each required lookup fails, naming
   * the quoted field, if the row layout lacks that id. castView converts the found view to the
   * field's declared type, such as ImageView or RelativeLayout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'title'");
    target.title = finder.castView(view, R.id.title_tv, "field 'title'");
    view = finder.findRequiredView(source, R.id.size_tv, "field 'videoSize'");
    target.videoSize = finder.castView(view, R.id.size_tv, "field 'videoSize'");
    view = finder.findRequiredView(source, R.id.video_time_tv, "field 'videoTime'");
    target.videoTime = finder.castView(view, R.id.video_time_tv, "field 'videoTime'");
    view = finder.findRequiredView(source, R.id.download_state, "field 'downLoadState'");
    target.downLoadState = finder.castView(view, R.id.download_state, "field 'downLoadState'");
    view = finder.findRequiredView(source, R.id.course_img, "field 'course_img'");
    target.course_img = finder.castView(view, R.id.course_img, "field 'course_img'");
    view = finder.findRequiredView(source, R.id.type_iv, "field 'typeImage'");
    target.typeImage = finder.castView(view, R.id.type_iv, "field 'typeImage'");
    view = finder.findRequiredView(source, R.id.relativeLayout, "field 'relativeLayout'");
    target.relativeLayout = finder.castView(view, R.id.relativeLayout, "field 'relativeLayout'");
    view = finder.findRequiredView(source, R.id.contentType, "field 'contentType'");
    target.contentType = finder.castView(view, R.id.contentType, "field 'contentType'");
  }

  /**
   * Resets every field bound above to null, one for one with bind.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.videoSize = null;
    target.videoTime = null;
    target.downLoadState = null;
    target.course_img = null;
    target.typeImage = null;
    target.relativeLayout = null;
    target.contentType = null;
  }
}
