package com.jalnorio.college.student.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * 代码中创建、加入页面布局的网页控件
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}
}
