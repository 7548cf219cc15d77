/*
 * Connects a reply row's holder fields to the views of its layout: bind looks up thirteen views by
 * resource ID in the given source and stores each one in the matching field of the target holder,
 * and unbind sets the same thirteen fields back to null. The adapter's holder constructor calls
 * ButterKnife.bind, which runs this bind, so the fields are filled before any row data is applied.
 */
package com.jalnorio.college.student.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.jalnorio.college.student.R;

/**
 * The generic parameter ties these steps to the reply holder type, so any subclass of that holder
 * is filled the same way.
 */
public class ReplyListAdapter$ReplyViewHolder$$ViewBinder<T extends ReplyListAdapter.ReplyViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view goes through findRequiredView and then castView. ButterKnife puts the quoted field
   * description in its error when an ID is absent from the source or the view has the wrong type,
   * so a layout missing any of these IDs fails here rather than at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.teacher_replied, "field 'teacher_replied'");
    target.teacher_replied = finder.castView(view, R.id.teacher_replied, "field 'teacher_replied'");
    view = finder.findRequiredView(source, R.id.recommend, "field 'recommendImg'");
    target.recommendImg = finder.castView(view, R.id.recommend, "field 'recommendImg'");
    view = finder.findRequiredView(source, R.id.head_image, "field 'head'");
    target.head = finder.castView(view, R.id.head_image, "field 'head'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.time, "field 'createTime'");
    target.createTime = finder.castView(view, R.id.time, "field 'createTime'");
    view = finder.findRequiredView(source, R.id.red_tag, "field 'redTag'");
    target.redTag = finder.castView(view, R.id.red_tag, "field 'redTag'");
    view = finder.findRequiredView(source, R.id.recorder_length, "field 'recorder_length'");
    target.recorder_length = finder.castView(view, R.id.recorder_length, "field 'recorder_length'");
    view = finder.findRequiredView(source, R.id.recorder_time, "field 'recorder_time'");
    target.recorder_time = finder.castView(view, R.id.recorder_time, "field 'recorder_time'");
    view = finder.findRequiredView(source, R.id.yuyin_lly, "field 'audio'");
    target.audio = finder.castView(view, R.id.yuyin_lly, "field 'audio'");
    view = finder.findRequiredView(source, R.id.reply_detail, "field 'replyDetail'");
    target.replyDetail = finder.castView(view, R.id.reply_detail, "field 'replyDetail'");
    view = finder.findRequiredView(source, R.id.pic_layout, "field 'picLayout'");
    target.picLayout = finder.castView(view, R.id.pic_layout, "field 'picLayout'");
    view = finder.findRequiredView(source, R.id.delete_tv, "field 'delete'");
    target.delete = finder.castView(view, R.id.delete_tv, "field 'delete'");
    view = finder.findRequiredView(source, R.id.recommend_and_delete, "field 'recommendAndDelete'");
    target.recommendAndDelete = finder.castView(view, R.id.recommend_and_delete, "field 'recommendAndDelete'");
  }

  /**
   * Drops every view reference that bind set, so the holder stops keeping the row's views
   * reachable; bind must run again before the fields are used.
   */
  @Override public void unbind(T target) {
    target.teacher_replied = null;
    target.recommendImg = null;
    target.head = null;
    target.userName = null;
    target.createTime = null;
    target.redTag = null;
    target.recorder_length = null;
    target.recorder_time = null;
    target.audio = null;
    target.replyDetail = null;
    target.picLayout = null;
    target.delete = null;
    target.recommendAndDelete = null;
  }
}
