/*
 * Connects six views from a layout to fields of an ErrorQuestionsActivity: the view pager, two
 * number labels, the collect and delete icons and a label. bind looks up each view by id and casts
 * it to the type of the field that receives it. unbind clears those same fields, so bind must run
 * before the activity uses them.
 */
package com.jalnorio.college.student.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class ErrorQuestionsActivity$$ViewBinder<T extends ErrorQuestionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the layout has no view with this id.
    // castView then converts the view to the type the field declares.
    view = finder.findRequiredView(source, R.id.error_questions_pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.error_questions_pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.error_quetions_num, "field 'errorQuetionsNum'");
    target.errorQuetionsNum = finder.castView(view, R.id.error_quetions_num, "field 'errorQuetionsNum'");
    view = finder.findRequiredView(source, R.id.colect_iv, "field 'colectIv'");
    target.colectIv = finder.castView(view, R.id.colect_iv, "field 'colectIv'");
    view = finder.findRequiredView(source, R.id.delete_iv, "field 'deleteIv'");
    target.deleteIv = finder.castView(view, R.id.delete_iv, "field 'deleteIv'");
    view = finder.findRequiredView(source, R.id.current_num, "field 'currentNum'");
    target.currentNum = finder.castView(view, R.id.current_num, "field 'currentNum'");
    view = finder.findRequiredView(source, R.id.lable_tv, "field 'lableTv'");
    target.lableTv = finder.castView(view, R.id.lable_tv, "field 'lableTv'");
  }

  /**
   * Sets the same six fields to null so the activity keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.pager = null;
    target.errorQuetionsNum = null;
    target.colectIv = null;
    target.deleteIv = null;
    target.currentNum = null;
    target.lableTv = null;
  }
}
