/*
 * Connects DownloadFileActivity to its layout for ButterKnife: bind looks up the required view
 * download_file_lv in the source, casts it to the field type and stores it in downloadFileLv, and
 * unbind sets that field back to null.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class DownloadFileActivity$$ViewBinder<T extends DownloadFileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.download_file_lv, "field 'downloadFileLv'");
    target.downloadFileLv = finder.castView(view, R.id.download_file_lv, "field 'downloadFileLv'");
  }

  @Override public void unbind(T target) {
    target.downloadFileLv = null;
  }
}
