/*
 * Base for secondary screens that keeps itself as mContext and writes titles into title_tv when
 * the current layout has one.
 */
package com.jalnorio.college.student.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jalnorio.college.student.R;

/**
 * 二级页面基类，返回键（back_iv）关闭页面
 */
public class SwipeBackActivity extends BaseActivity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	public Context getContext() {
		return this;
	}

	/**
	 * 标题写到title_tv
	 */
	public void setTitle(String title) {
		// findViewById returns null before setContentView or when the layout lacks title_tv, so
		// the title is then silently dropped.
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		if (titleTv != null) {
			titleTv.setText(title);
		}
	}
}
