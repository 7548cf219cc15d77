/*
 * Fills the seven view fields of a HomeworkAdapter.HomeworkViewHolder from its row layout and
 * clears them again. bind looks up each view by resource id through the ButterKnife finder and
 * casts it to the field's type. unbind sets every one of those fields back to null.
 */
package com.jalnorio.college.student.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class HomeworkAdapter$HomeworkViewHolder$$ViewBinder<T extends HomeworkAdapter.HomeworkViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description of the target field, which the finder uses to name the
    // field when the id is absent or the view has the wrong type. castView repeats the same id and
    // description.
    view = finder.findRequiredView(source, R.id.title_img, "field 'titleImg'");
    target.titleImg = finder.castView(view, R.id.title_img, "field 'titleImg'");
    view = finder.findRequiredView(source, R.id.homework_title, "field 'homeworkTitle'");
    target.homeworkTitle = finder.castView(view, R.id.homework_title, "field 'homeworkTitle'");
    view = finder.findRequiredView(source, R.id.check_tv, "field 'checkTv'");
    target.checkTv = finder.castView(view, R.id.check_tv, "field 'checkTv'");
    view = finder.findRequiredView(source, R.id.score_tv, "field 'scoreTv'");
    target.scoreTv = finder.castView(view, R.id.score_tv, "field 'scoreTv'");
    view = finder.findRequiredView(source, R.id.begin_time, "field 'beginTime'");
    target.beginTime = finder.castView(view, R.id.begin_time, "field 'beginTime'");
    view = finder.findRequiredView(source, R.id.begin_end, "field 'beginEnd'");
    target.beginEnd = finder.castView(view, R.id.begin_end, "field 'beginEnd'");
    view = finder.findRequiredView(source, R.id.end_time, "field 'endTime'");
    target.endTime = finder.castView(view, R.id.end_time, "field 'endTime'");
  }

  /**
   * Must cover the same seven fields that bind sets, so that a holder kept after unbind holds no
   * view references.
   */
  @Override public void unbind(T target) {
    target.titleImg = null;
    target.homeworkTitle = null;
    target.checkTv = null;
    target.scoreTv = null;
    target.beginTime = null;
    target.beginEnd = null;
    target.endTime = null;
  }
}
