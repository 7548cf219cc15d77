/*
 * Binds the three views of a HomeworkAdapter.SpokenViewHolder by resource id through the
 * ButterKnife finder, and nulls them again in unbind.
 */
package com.jalnorio.college.student.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.view.RatingBarView;

public class HomeworkAdapter$SpokenViewHolder$$ViewBinder<T extends HomeworkAdapter.SpokenViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field mStart is filled from the speak_detail id. Because the id and field names differ,
    // search by id when changing the layout.
    view = finder.findRequiredView(source, R.id.speak_detail, "field 'mStart'");
    target.mStart = finder.castView(view, R.id.speak_detail, "field 'mStart'");
    view = finder.findRequiredView(source, R.id.speaking_name, "field 'mSpeakingName'");
    target.mSpeakingName = finder.castView(view, R.id.speaking_name, "field 'mSpeakingName'");
    view = finder.findRequiredView(source, R.id.rating_bar, "field 'mRatingBarView'");
    target.mRatingBarView = finder.castView(view, R.id.rating_bar, "field 'mRatingBarView'");
  }

  @Override public void unbind(T target) {
    target.mStart = null;
    target.mSpeakingName = null;
    target.mRatingBarView = null;
  }
}
