/*
 * Connects the six view fields of DownloadFragment to their layout views, and disconnects them
 * again. bind looks up each id through the Finder and casts the view to the field's type. unbind
 * sets every one of those fields back to null. The fragment's ButterKnife.bind call in
 * onCreateView and its ButterKnife.unbind call in onDestroyView drive these two methods.
 */
package com.jalnorio.college.student.fragment;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class DownloadFragment$$ViewBinder<T extends DownloadFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted field name is
    // used in its error text. A missing view therefore shows up here rather than later as a null
    // field.
    view = finder.findRequiredView(source, R.id.download_lv, "field 'downloadLv'");
    target.downloadLv = finder.castView(view, R.id.download_lv, "field 'downloadLv'");
    view = finder.findRequiredView(source, R.id.downloading_lv, "field 'downloadingLv'");
    target.downloadingLv = finder.castView(view, R.id.downloading_lv, "field 'downloadingLv'");
    view = finder.findRequiredView(source, R.id.iv_no_task, "field 'ivNoTask'");
    target.ivNoTask = finder.castView(view, R.id.iv_no_task, "field 'ivNoTask'");
    view = finder.findRequiredView(source, R.id.free_space, "field 'freeSpace'");
    target.freeSpace = finder.castView(view, R.id.free_space, "field 'freeSpace'");
    view = finder.findRequiredView(source, R.id.all_selete, "field 'allSelete'");
    target.allSelete = finder.castView(view, R.id.all_selete, "field 'allSelete'");
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields assigned in bind are cleared, so the fragment holds no views once its view
    // hierarchy is torn down.
    target.downloadLv = null;
    target.downloadingLv = null;
    target.ivNoTask = null;
    target.freeSpace = null;
    target.allSelete = null;
    target.delete = null;
  }
}
