/*
 * Binds the three views of one spoken-answer row into an Adapter.VH: bind looks up each required
 * view by id in the source and casts it into the holder's field, and unbind sets those fields back
 * to null.
 */
package com.jalnorio.college.student.newIncreased.spokenMyAnswer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class Adapter$VH$$ViewBinder<T extends Adapter.VH> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so the row layout must contain content, score and speak_icon; the
    // quoted string names the field in any failure message.
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (TextView) finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.score, "field 'mScore'");
    target.mScore = (TextView) finder.castView(view, R.id.score, "field 'mScore'");
    view = finder.findRequiredView(source, R.id.speak_icon, "field 'mSpeakIcon'");
    target.mSpeakIcon = (ImageView) finder.castView(view, R.id.speak_icon, "field 'mSpeakIcon'");
  }

  @Override
  public void unbind(T target) {
    target.mContent = null;
    target.mScore = null;
    target.mSpeakIcon = null;
  }
}
