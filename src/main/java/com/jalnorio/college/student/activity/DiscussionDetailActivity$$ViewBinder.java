/*
 * Connects DiscussionDetailActivity's widget fields to the views of its inflated layout, and later
 * lets them go again. bind looks up each layout id in source through the ButterKnife Finder, casts
 * the view to the field's declared type and stores it on the target. unbind sets the same 21
 * fields back to null. The activity calls ButterKnife.bind right after setContentView, so every
 * lookup can find its view, and calls ButterKnife.unbind in onDestroy.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.view.AudioRecordButton;
import com.jalnorio.college.student.view.MyGridView;
import com.jalnorio.college.student.view.RoundProgressBar;

public class DiscussionDetailActivity$$ViewBinder<T extends com.jalnorio.college.student.activity.DiscussionDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View local is reused for every lookup, and each value is consumed by the cast on the
    // line after it.
    View view;
    // findRequiredView fails instead of returning null when the id is missing from source, and the
    // quoted text names the field in that error. castView does the same when a view's class does
    // not match the field, such as a plain TextView found under recycler_view.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerViewFinal) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayoutFinal) finder.castView(view, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.hint, "field 'hint'");
    target.hint = (TextView) finder.castView(view, R.id.hint, "field 'hint'");
    view = finder.findRequiredView(source, R.id.reply_content, "field 'replyContent'");
    target.replyContent = (EditText) finder.castView(view, R.id.reply_content, "field 'replyContent'");
    view = finder.findRequiredView(source, R.id.reply_tv, "field 'replyTv'");
    target.replyTv = (TextView) finder.castView(view, R.id.reply_tv, "field 'replyTv'");
    view = finder.findRequiredView(source, R.id.reply_layout, "field 'replyLayout'");
    target.replyLayout = (LinearLayout) finder.castView(view, R.id.reply_layout, "field 'replyLayout'");
    view = finder.findRequiredView(source, R.id.camera_tv, "field 'cameraTv'");
    target.cameraTv = (TextView) finder.castView(view, R.id.camera_tv, "field 'cameraTv'");
    view = finder.findRequiredView(source, R.id.pic_tv, "field 'picTv'");
    target.picTv = (TextView) finder.castView(view, R.id.pic_tv, "field 'picTv'");
    view = finder.findRequiredView(source, R.id.pic_gridview, "field 'picGridview'");
    target.picGridview = (MyGridView) finder.castView(view, R.id.pic_gridview, "field 'picGridview'");
    view = finder.findRequiredView(source, R.id.recordButton, "field 'recordButton'");
    target.recordButton = (AudioRecordButton) finder.castView(view, R.id.recordButton, "field 'recordButton'");
    view = finder.findRequiredView(source, R.id.roundProgressBar, "field 'roundProgressBar'");
    target.roundProgressBar = (RoundProgressBar) finder.castView(view, R.id.roundProgressBar, "field 'roundProgressBar'");
    view = finder.findRequiredView(source, R.id.left_horn, "field 'leftHorn'");
    target.leftHorn = (ImageView) finder.castView(view, R.id.left_horn, "field 'leftHorn'");
    view = finder.findRequiredView(source, R.id.right_horn, "field 'rightHorn'");
    target.rightHorn = (ImageView) finder.castView(view, R.id.right_horn, "field 'rightHorn'");
    view = finder.findRequiredView(source, R.id.play, "field 'play'");
    target.play = (ImageView) finder.castView(view, R.id.play, "field 'play'");
    view = finder.findRequiredView(source, R.id.play_time, "field 'playTime'");
    target.playTime = (TextView) finder.castView(view, R.id.play_time, "field 'playTime'");
    view = finder.findRequiredView(source, R.id.begin, "field 'begin'");
    target.begin = (TextView) finder.castView(view, R.id.begin, "field 'begin'");
    view = finder.findRequiredView(source, R.id.speak_layout, "field 'speakLayout'");
    target.speakLayout = (LinearLayout) finder.castView(view, R.id.speak_layout, "field 'speakLayout'");
    view = finder.findRequiredView(source, R.id.picture_lly, "field 'pictureLly'");
    target.pictureLly = (LinearLayout) finder.castView(view, R.id.picture_lly, "field 'pictureLly'");
    view = finder.findRequiredView(source, R.id.more_iv, "field 'moreIv'");
    target.moreIv = (ImageView) finder.castView(view, R.id.more_iv, "field 'moreIv'");
    view = finder.findRequiredView(source, R.id.microphone_iv, "field 'microphoneIv'");
    target.microphoneIv = (ImageView) finder.castView(view, R.id.microphone_iv, "field 'microphoneIv'");
    view = finder.findRequiredView(source, R.id.pic_num, "field 'picNum'");
    target.picNum = (TextView) finder.castView(view, R.id.pic_num, "field 'picNum'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind sets, in the same order, so the activity keeps no view
    // references after it is unbound. This list has to stay in step with bind whenever a field is
    // added.
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.hint = null;
    target.replyContent = null;
    target.replyTv = null;
    target.replyLayout = null;
    target.cameraTv = null;
    target.picTv = null;
    target.picGridview = null;
    target.recordButton = null;
    target.roundProgressBar = null;
    target.leftHorn = null;
    target.rightHorn = null;
    target.play = null;
    target.playTime = null;
    target.begin = null;
    target.speakLayout = null;
    target.pictureLly = null;
    target.moreIv = null;
    target.microphoneIv = null;
    target.picNum = null;
  }
}
