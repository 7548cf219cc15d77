/*
 * Looks up the seven views of a question list item by id, stores them in a
 * QuestionListAdapter.QuestionViewHolder, and clears them on unbind. Every lookup is required, so
 * a question_item layout lacking any of these ids fails as soon as a holder is bound. The error
 * message names the missing field.
 */
package com.jalnorio.college.student.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class QuestionListAdapter$QuestionViewHolder$$ViewBinder<T extends QuestionListAdapter.QuestionViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView and castView pair finds a view and converts it to the field's type. The
   * three icons, teacherReplied, recommend and collected, are cast to ImageView and the four texts
   * to TextView.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.teacher_replied, "field 'teacherReplied'");
    target.teacherReplied = finder.castView(view, R.id.teacher_replied, "field 'teacherReplied'");
    view = finder.findRequiredView(source, R.id.question_title, "field 'questionTitle'");
    target.questionTitle = finder.castView(view, R.id.question_title, "field 'questionTitle'");
    view = finder.findRequiredView(source, R.id.recommend, "field 'recommend'");
    target.recommend = finder.castView(view, R.id.recommend, "field 'recommend'");
    view = finder.findRequiredView(source, R.id.collected, "field 'collected'");
    target.collected = finder.castView(view, R.id.collected, "field 'collected'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.answer_count, "field 'answerCount'");
    target.answerCount = finder.castView(view, R.id.answer_count, "field 'answerCount'");
  }

  /**
   * Each of the seven references is dropped, so the holder no longer points at the item views.
   */
  @Override public void unbind(T target) {
    target.teacherReplied = null;
    target.questionTitle = null;
    target.recommend = null;
    target.collected = null;
    target.userName = null;
    target.timeTv = null;
    target.answerCount = null;
  }
}
