/*
 * Wires VoteActivity's view fields to its layout. bind looks up each required view by id in source
 * through the finder, casts it to the field's type and stores it on target. unbind sets the same
 * seven fields back to null. bind must run after the layout is set, because findRequiredView fails
 * when an id is missing rather than leaving the field null.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.view.MyGridView;

public class VoteActivity$$ViewBinder<T extends VoteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;

    view = finder.findRequiredView(source, R.id.left_title, "field 'leftTitle'");
    target.leftTitle = finder.<TextView>castView(view, R.id.left_title, "field 'leftTitle'");

    view = finder.findRequiredView(source, R.id.ongoing_gv, "field 'gridView'");
    target.gridView = finder.<MyGridView>castView(view, R.id.ongoing_gv, "field 'gridView'");

    view = finder.findRequiredView(source, R.id.check_history, "field 'checkHistory'");
    target.checkHistory = finder.<TextView>castView(view, R.id.check_history, "field 'checkHistory'");

    view = finder.findRequiredView(source, R.id.over_gv, "field 'gridView1'");
    target.gridView1 = finder.<MyGridView>castView(view, R.id.over_gv, "field 'gridView1'");

    view = finder.findRequiredView(source, R.id.vote_history, "field 'voteHistory'");
    target.voteHistory = finder.<LinearLayout>castView(view, R.id.vote_history, "field 'voteHistory'");

    view = finder.findRequiredView(source, R.id.srcollView, "field 'srcollView'");
    target.srcollView = finder.<ScrollView>castView(view, R.id.srcollView, "field 'srcollView'");

    // lineView is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.line_view, "field 'lineView'");
    target.lineView = view;
  }

  /**
   * Clears every field that bind set, so the target no longer holds its views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.leftTitle = null;
    target.gridView = null;
    target.checkHistory = null;
    target.gridView1 = null;
    target.voteHistory = null;
    target.srcollView = null;
    target.lineView = null;
  }
}
