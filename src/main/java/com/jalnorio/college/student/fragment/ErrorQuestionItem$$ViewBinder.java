/*
 * Fills the fragment's eleven view fields from its inflated layout and clears them again. bind
 * looks each view up by resource id as a required view, so a layout without one of these ids fails
 * while binding instead of leaving a null field. It then casts the view to the field's declared
 * type. unbind sets every one of the same fields back to null.
 */
package com.jalnorio.college.student.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class ErrorQuestionItem$$ViewBinder<T extends ErrorQuestionItem> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted text passed with each lookup names the target field and goes into the error message
   * when the view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tname, "field 'tname_ly'");
    target.tname_ly = finder.castView(view, R.id.tname, "field 'tname_ly'");
    view = finder.findRequiredView(source, R.id.answer_webview, "field 'answerWebview'");
    target.answerWebview = finder.castView(view, R.id.answer_webview, "field 'answerWebview'");
    view = finder.findRequiredView(source, R.id.show_answer, "field 'showAnswer'");
    target.showAnswer = finder.castView(view, R.id.show_answer, "field 'showAnswer'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.numTv, "field 'numTv'");
    target.numTv = finder.castView(view, R.id.numTv, "field 'numTv'");
    view = finder.findRequiredView(source, R.id.total_count, "field 'totalCount'");
    target.totalCount = finder.castView(view, R.id.total_count, "field 'totalCount'");
    view = finder.findRequiredView(source, R.id.positionTv, "field 'positionTv'");
    target.positionTv = finder.castView(view, R.id.positionTv, "field 'positionTv'");
    view = finder.findRequiredView(source, R.id.num_layout, "field 'numLayout'");
    target.numLayout = finder.castView(view, R.id.num_layout, "field 'numLayout'");
    // lineV is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.line_v, "field 'lineV'");
    target.lineV = view;
    view = finder.findRequiredView(source, R.id.titleTv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.titleTv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView; after it the view fields
   * must not be read until bind runs again.
   */
  @Override public void unbind(T target) {
    target.tname_ly = null;
    target.answerWebview = null;
    target.showAnswer = null;
    target.viewPager = null;
    target.numTv = null;
    target.totalCount = null;
    target.positionTv = null;
    target.numLayout = null;
    target.lineV = null;
    target.titleTv = null;
    target.timeTv = null;
  }
}
