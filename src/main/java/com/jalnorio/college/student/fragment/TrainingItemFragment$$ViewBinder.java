/*
 * Fills the view fields of a TrainingItemFragment from its layout and clears them again. bind
 * looks up each of thirteen ids through the ButterKnife Finder and casts each view to its field's
 * declared type, and unbind nulls the same thirteen fields. ButterKnife.bind in the fragment's
 * onCreateView leads to bind, and ButterKnife.unbind in onDestroyView leads to unbind, so the
 * fields can only be used between those two calls.
 */
package com.jalnorio.college.student.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class TrainingItemFragment$$ViewBinder<T extends TrainingItemFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleType, "field 'titleType'");
    target.titleType = finder.castView(view, R.id.titleType, "field 'titleType'");
    // The resource id is spelled resutl_img while the field is resultImg, so renaming either one
    // means changing both the @Bind annotation and this lookup.
    view = finder.findRequiredView(source, R.id.resutl_img, "field 'resultImg'");
    target.resultImg = finder.castView(view, R.id.resutl_img, "field 'resultImg'");
    view = finder.findRequiredView(source, R.id.layout_webview, "field 'layout_webview'");
    target.layout_webview = finder.castView(view, R.id.layout_webview, "field 'layout_webview'");
    view = finder.findRequiredView(source, R.id.layout_answer, "field 'layout_answer'");
    target.layout_answer = finder.castView(view, R.id.layout_answer, "field 'layout_answer'");
    view = finder.findRequiredView(source, R.id.radiogroup, "field 'radiogroup'");
    target.radiogroup = finder.castView(view, R.id.radiogroup, "field 'radiogroup'");
    view = finder.findRequiredView(source, R.id.answers_layout, "field 'answers_layout'");
    target.answers_layout = finder.castView(view, R.id.answers_layout, "field 'answers_layout'");
    view = finder.findRequiredView(source, R.id.fillTheBlanks_answers, "field 'fillTheBlanksAnswers'");
    target.fillTheBlanksAnswers = finder.castView(view, R.id.fillTheBlanks_answers, "field 'fillTheBlanksAnswers'");
    view = finder.findRequiredView(source, R.id.up_down, "field 'upDown'");
    target.upDown = finder.castView(view, R.id.up_down, "field 'upDown'");
    view = finder.findRequiredView(source, R.id.numTv, "field 'numTv'");
    target.numTv = finder.castView(view, R.id.numTv, "field 'numTv'");
    view = finder.findRequiredView(source, R.id.total_count, "field 'totalCount'");
    target.totalCount = finder.castView(view, R.id.total_count, "field 'totalCount'");
    view = finder.findRequiredView(source, R.id.positionTv, "field 'positionTv'");
    target.positionTv = finder.castView(view, R.id.positionTv, "field 'positionTv'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.viewPager_layout, "field 'viewPagerLayout'");
    target.viewPagerLayout = finder.castView(view, R.id.viewPager_layout, "field 'viewPagerLayout'");
  }

  @Override
  public void unbind(T target) {
    target.titleType = null;
    target.resultImg = null;
    target.layout_webview = null;
    target.layout_answer = null;
    target.radiogroup = null;
    target.answers_layout = null;
    target.fillTheBlanksAnswers = null;
    target.upDown = null;
    target.numTv = null;
    target.totalCount = null;
    target.positionTv = null;
    target.viewPager = null;
    target.viewPagerLayout = null;
  }
}
