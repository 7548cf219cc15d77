/*
 * Connects the question-detail screen's fields to the views in its layout, so the screen can use
 * them after its content view is set. `bind` looks up each of the 22 views by resource id in the
 * given source, casts it to the declared field type and stores it on the target. `unbind` sets the
 * same 22 fields back to null. `bind` must run before the target reads any of these fields, and
 * `unbind` must run after the target's last use of them.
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

/**
 * ButterKnife绑定类
 */
public class QuestionDetailActivity$$ViewBinder<T extends QuestionDetailActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * Each view is handled in two steps: `findRequiredView` looks it up, then `castView` converts
	 * it to the field's type. The quoted text passed with each call names the field in the error
	 * that ButterKnife raises when the id is missing or the type does not match. One missing or
	 * mistyped view stops the bind at that point, so any fields after it stay unset.
	 */
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The single local `view` is reused for every lookup, and each assignment happens right
		// after its lookup. Adding a field means adding a lookup and cast pair here and a matching
		// null in `unbind`.
		view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
		target.mRecyclerView = (RecyclerViewFinal) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
		view = (View) finder.findRequiredView(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
		target.mSwipeRefreshLayout = (SwipeRefreshLayoutFinal) finder.castView(view, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
		view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'mTitle'");
		target.mTitle = (TextView) finder.castView(view, R.id.title_tv, "field 'mTitle'");
		view = (View) finder.findRequiredView(source, R.id.more_iv, "field 'moreIv'");
		target.moreIv = (ImageView) finder.castView(view, R.id.more_iv, "field 'moreIv'");
		view = (View) finder.findRequiredView(source, R.id.microphone_iv, "field 'microphoneIv'");
		target.microphoneIv = (ImageView) finder.castView(view, R.id.microphone_iv, "field 'microphoneIv'");
		view = (View) finder.findRequiredView(source, R.id.hint, "field 'hint'");
		target.hint = (TextView) finder.castView(view, R.id.hint, "field 'hint'");
		view = (View) finder.findRequiredView(source, R.id.reply_content, "field 'replyContent'");
		target.replyContent = (EditText) finder.castView(view, R.id.reply_content, "field 'replyContent'");
		view = (View) finder.findRequiredView(source, R.id.reply_tv, "field 'replyTv'");
		target.replyTv = (TextView) finder.castView(view, R.id.reply_tv, "field 'replyTv'");
		view = (View) finder.findRequiredView(source, R.id.reply_layout, "field 'replyLayout'");
		target.replyLayout = (LinearLayout) finder.castView(view, R.id.reply_layout, "field 'replyLayout'");
		view = (View) finder.findRequiredView(source, R.id.pic_tv, "field 'picTv'");
		target.picTv = (TextView) finder.castView(view, R.id.pic_tv, "field 'picTv'");
		view = (View) finder.findRequiredView(source, R.id.camera_tv, "field 'cameraTv'");
		target.cameraTv = (TextView) finder.castView(view, R.id.camera_tv, "field 'cameraTv'");
		view = (View) finder.findRequiredView(source, R.id.pic_gridview, "field 'picGridview'");
		// `MyGridView` and the other project view types are cast exactly like the platform
		// widgets, so the layout element for each id must really be that class.
		target.picGridview = (MyGridView) finder.castView(view, R.id.pic_gridview, "field 'picGridview'");
		view = (View) finder.findRequiredView(source, R.id.recordButton, "field 'recordButton'");
		target.recordButton = (AudioRecordButton) finder.castView(view, R.id.recordButton, "field 'recordButton'");
		view = (View) finder.findRequiredView(source, R.id.roundProgressBar, "field 'roundProgressBar'");
		target.roundProgressBar = (RoundProgressBar) finder.castView(view, R.id.roundProgressBar, "field 'roundProgressBar'");
		view = (View) finder.findRequiredView(source, R.id.left_horn, "field 'leftHorn'");
		target.leftHorn = (ImageView) finder.castView(view, R.id.left_horn, "field 'leftHorn'");
		view = (View) finder.findRequiredView(source, R.id.right_horn, "field 'rightHorn'");
		target.rightHorn = (ImageView) finder.castView(view, R.id.right_horn, "field 'rightHorn'");
		view = (View) finder.findRequiredView(source, R.id.play, "field 'play'");
		target.play = (ImageView) finder.castView(view, R.id.play, "field 'play'");
		view = (View) finder.findRequiredView(source, R.id.play_time, "field 'playTime'");
		target.playTime = (TextView) finder.castView(view, R.id.play_time, "field 'playTime'");
		view = (View) finder.findRequiredView(source, R.id.begin, "field 'begin'");
		target.begin = (TextView) finder.castView(view, R.id.begin, "field 'begin'");
		view = (View) finder.findRequiredView(source, R.id.speak_layout, "field 'speakLayout'");
		target.speakLayout = (LinearLayout) finder.castView(view, R.id.speak_layout, "field 'speakLayout'");
		view = (View) finder.findRequiredView(source, R.id.picture_lly, "field 'pictureLly'");
		target.pictureLly = (LinearLayout) finder.castView(view, R.id.picture_lly, "field 'pictureLly'");
		view = (View) finder.findRequiredView(source, R.id.pic_num, "field 'picNum'");
		target.picNum = (TextView) finder.castView(view, R.id.pic_num, "field 'picNum'");
	}
	
	/**
	 * Clears every field that `bind` set, so the target no longer holds the views once it is torn
	 * down. The field list here must stay in step with `bind`; a field left out would keep its
	 * view after unbinding.
	 */
	@Override
	public void unbind(T target) {
		target.mRecyclerView = null;
		target.mSwipeRefreshLayout = null;
		target.mTitle = null;
		target.moreIv = null;
		target.microphoneIv = null;
		target.hint = null;
		target.replyContent = null;
		target.replyTv = null;
		target.replyLayout = null;
		target.picTv = null;
		target.cameraTv = null;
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
		target.picNum = null;
	}
}
