/*
 * A WebView subclass that adds only the context-only constructor.
 */
package com.jalnorio.college.student.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * 显示题目HTML的WebView，随内容撑开高度
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}
}
