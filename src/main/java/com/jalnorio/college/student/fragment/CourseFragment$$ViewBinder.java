/*
 * Binds the seven views of a CourseFragment from its inflated root and clears them again. The
 * three tab titles and the list are cast to their declared types, while the three underline views
 * are stored as plain View. unbind sets every field back to null.
 */
package com.jalnorio.college.student.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.jalnorio.college.student.R;

public class CourseFragment$$ViewBinder<T extends CourseFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from source, so once bind returns, all seven
   * fields are non-null; the quoted field names only serve the finder's error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_title, "field 'leftTitle'");
    target.leftTitle = finder.<TextView>castView(view, R.id.left_title, "field 'leftTitle'");
    view = finder.findRequiredView(source, R.id.left_line, "field 'leftLine'");
    target.leftLine = view;
    view = finder.findRequiredView(source, R.id.mid_title, "field 'midTitle'");
    target.midTitle = finder.<TextView>castView(view, R.id.mid_title, "field 'midTitle'");
    view = finder.findRequiredView(source, R.id.mid_line, "field 'midLine'");
    target.midLine = view;
    view = finder.findRequiredView(source, R.id.right_title, "field 'rightTitle'");
    target.rightTitle = finder.<TextView>castView(view, R.id.right_title, "field 'rightTitle'");
    view = finder.findRequiredView(source, R.id.right_line, "field 'rightLine'");
    target.rightLine = view;
    view = finder.findRequiredView(source, R.id.rv_main, "field 'rvMain'");
    target.rvMain = finder.<RecyclerViewFinal>castView(view, R.id.rv_main, "field 'rvMain'");
  }

  /**
   * Reached from ButterKnife.unbind in CourseFragment.onDestroyView; afterwards any use of these
   * fields dereferences null.
   */
  @Override public void unbind(T target) {
    target.leftTitle = null;
    target.leftLine = null;
    target.midTitle = null;
    target.midLine = null;
    target.rightTitle = null;
    target.rightLine = null;
    target.rvMain = null;
  }
}
