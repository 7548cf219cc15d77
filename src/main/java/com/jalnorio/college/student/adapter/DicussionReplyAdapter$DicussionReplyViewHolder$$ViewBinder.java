/*
 * Looks up each view of a discussion reply row by its id and stores it in the matching field of
 * the view holder, then clears those fields again on unbind. ButterKnife.bind, called in the
 * holder's constructor, reaches this binder, so bind runs once for each created row. The twelve
 * ids and fields here mirror the @Bind annotations on DicussionReplyViewHolder, so the two lists
 * must change together.
 */
package com.jalnorio.college.student.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class DicussionReplyAdapter$DicussionReplyViewHolder$$ViewBinder<T extends DicussionReplyAdapter.DicussionReplyViewHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required: findRequiredView fails when the id is missing under source, and
   * castView fails when the found view is not the field's type. The quoted field name is only used
   * in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reply_user_name, "field 'replyUserName'");
    target.replyUserName = (TextView) finder.castView(view, R.id.reply_user_name, "field 'replyUserName'");
    view = finder.findRequiredView(source, R.id.reply_time, "field 'replyTime'");
    target.replyTime = (TextView) finder.castView(view, R.id.reply_time, "field 'replyTime'");
    view = finder.findRequiredView(source, R.id.red_tag, "field 'redTag'");
    target.redTag = (ImageView) finder.castView(view, R.id.red_tag, "field 'redTag'");
    view = finder.findRequiredView(source, R.id.recorder_length, "field 'recorderLength'");
    target.recorderLength = (FrameLayout) finder.castView(view, R.id.recorder_length, "field 'recorderLength'");
    view = finder.findRequiredView(source, R.id.recorder_time, "field 'recorderTime'");
    target.recorderTime = (TextView) finder.castView(view, R.id.recorder_time, "field 'recorderTime'");
    view = finder.findRequiredView(source, R.id.yuyin_lly, "field 'yuyinLly'");
    target.yuyinLly = (LinearLayout) finder.castView(view, R.id.yuyin_lly, "field 'yuyinLly'");
    view = finder.findRequiredView(source, R.id.reply_conten, "field 'replyConten'");
    target.replyConten = (TextView) finder.castView(view, R.id.reply_conten, "field 'replyConten'");
    view = finder.findRequiredView(source, R.id.pic_layout, "field 'picLayout'");
    target.picLayout = (LinearLayout) finder.castView(view, R.id.pic_layout, "field 'picLayout'");
    view = finder.findRequiredView(source, R.id.reply_comment, "field 'replyComment'");
    target.replyComment = (TextView) finder.castView(view, R.id.reply_comment, "field 'replyComment'");
    view = finder.findRequiredView(source, R.id.delete_tv, "field 'deleteTv'");
    target.deleteTv = (TextView) finder.castView(view, R.id.delete_tv, "field 'deleteTv'");
    view = finder.findRequiredView(source, R.id.open_img, "field 'openImg'");
    target.openImg = (ImageView) finder.castView(view, R.id.open_img, "field 'openImg'");
    view = finder.findRequiredView(source, R.id.reply_layout, "field 'replyLayout'");
    target.replyLayout = (LinearLayout) finder.castView(view, R.id.reply_layout, "field 'replyLayout'");
  }

  /**
   * Sets every bound field back to null so the holder no longer refers to its views. Nothing else
   * on the target changes.
   */
  @Override public void unbind(T target) {
    target.replyUserName = null;
    target.replyTime = null;
    target.redTag = null;
    target.recorderLength = null;
    target.recorderTime = null;
    target.yuyinLly = null;
    target.replyConten = null;
    target.picLayout = null;
    target.replyComment = null;
    target.deleteTv = null;
    target.openImg = null;
    target.replyLayout = null;
  }
}
