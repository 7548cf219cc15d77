/*
 * Copies the views of an AddQuestionActivity layout into the activity's fields, and clears those
 * fields again later. bind looks up each required view by its resource id on the given source,
 * casts it to the field's declared type and assigns it. unbind sets the same seventeen fields back
 * to null. ButterKnife.bind and ButterKnife.unbind in the activity drive the two calls, so bind
 * must run after the layout is set and before any field is read.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.view.AudioRecordButton;
import com.jalnorio.college.student.view.MyGridView;
import com.jalnorio.college.student.view.RoundProgressBar;

public class AddQuestionActivity$$ViewBinder<T extends AddQuestionActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails rather than returning null when an id is missing from source, so
   * binding stops at the first absent id. The quoted description names the field in that failure.
   * castView then converts the found view to the target field's type, so a layout view of the
   * wrong class also fails here.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines is the same two-step pattern. Adding a field to the activity needs one
    // more pair here and one more null assignment in unbind.
    view = finder.findRequiredView(source, R.id.new_title, "field 'newTitle'");
    target.newTitle = finder.castView(view, R.id.new_title, "field 'newTitle'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.speak_iv, "field 'speakIv'");
    target.speakIv = finder.castView(view, R.id.speak_iv, "field 'speakIv'");
    view = finder.findRequiredView(source, R.id.picture_iv, "field 'pictureIv'");
    target.pictureIv = finder.castView(view, R.id.picture_iv, "field 'pictureIv'");
    view = finder.findRequiredView(source, R.id.pic_layout, "field 'picLayout'");
    target.picLayout = finder.castView(view, R.id.pic_layout, "field 'picLayout'");
    view = finder.findRequiredView(source, R.id.pic_gridview, "field 'picGridview'");
    target.picGridview = finder.castView(view, R.id.pic_gridview, "field 'picGridview'");
    view = finder.findRequiredView(source, R.id.recordButton, "field 'recordButton'");
    target.recordButton = finder.castView(view, R.id.recordButton, "field 'recordButton'");
    view = finder.findRequiredView(source, R.id.roundProgressBar, "field 'roundProgressBar'");
    target.roundProgressBar = finder.castView(view, R.id.roundProgressBar, "field 'roundProgressBar'");
    view = finder.findRequiredView(source, R.id.left_horn, "field 'leftHorn'");
    target.leftHorn = finder.castView(view, R.id.left_horn, "field 'leftHorn'");
    view = finder.findRequiredView(source, R.id.right_horn, "field 'rightHorn'");
    target.rightHorn = finder.castView(view, R.id.right_horn, "field 'rightHorn'");
    view = finder.findRequiredView(source, R.id.play, "field 'play'");
    target.play = finder.castView(view, R.id.play, "field 'play'");
    view = finder.findRequiredView(source, R.id.play_time, "field 'playTime'");
    target.playTime = finder.castView(view, R.id.play_time, "field 'playTime'");
    view = finder.findRequiredView(source, R.id.begin, "field 'begin'");
    target.begin = finder.castView(view, R.id.begin, "field 'begin'");
    view = finder.findRequiredView(source, R.id.speak_layout, "field 'speakLayout'");
    target.speakLayout = finder.castView(view, R.id.speak_layout, "field 'speakLayout'");
    view = finder.findRequiredView(source, R.id.picture_lly, "field 'pictureLly'");
    target.pictureLly = finder.castView(view, R.id.picture_lly, "field 'pictureLly'");
    view = finder.findRequiredView(source, R.id.pic_num, "field 'picNum'");
    target.picNum = finder.castView(view, R.id.pic_num, "field 'picNum'");
    view = finder.findRequiredView(source, R.id.num_tv, "field 'numTv'");
    target.numTv = finder.castView(view, R.id.num_tv, "field 'numTv'");
  }

  /**
   * Clears exactly the fields that bind set. Any of them read after this call is null, so code
   * that may run late, such as queued messages, must not touch them.
   */
  @Override public void unbind(T target) {
    target.newTitle = null;
    target.content = null;
    target.speakIv = null;
    target.pictureIv = null;
    target.picLayout = null;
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
    target.numTv = null;
  }
}
