/*
 * Fills the three view fields of the web page screen from its layout: bind resolves each id as a
 * required view under the source, casts it to the field's declared type and assigns it, and unbind
 * nulls the same three fields.
 */
package com.jalnorio.college.student.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.jalnorio.college.student.R;

public class FileDetailWebViewActivity$$ViewBinder<T extends FileDetailWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error ButterKnife raises when the id is absent or its
    // view has another type.
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar1'");
    target.progressBar1 = finder.castView(view, R.id.progressBar1, "field 'progressBar1'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.webviewRelativeLayout, "field 'webviewRelativeLayout'");
    target.webviewRelativeLayout = finder.castView(view, R.id.webviewRelativeLayout, "field 'webviewRelativeLayout'");
  }

  @Override public void unbind(T target) {
    target.progressBar1 = null;
    target.webView = null;
    target.webviewRelativeLayout = null;
  }
}
