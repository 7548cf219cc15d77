/*
 * Base for fragments that inflate a layout id chosen by the subclass, send clicks to their own
 * onClick, and use the host activity for toasts, network checks and starting activities. onAttach
 * stores the host before onCreateView inflates the root view. setOnClickListener needs both, so it
 * works only after onCreateView has run.
 */
package com.jalnorio.college.student.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpCycleContext;

/**
 * 碎片基类：布局、点击注册、提示、网络状态
 */
public abstract class BaseFragment extends Fragment implements HttpCycleContext, View.OnClickListener {

	protected Activity mActivity;
	private View mRootView;

	public abstract int getContentViewLayout();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the fragment is attached to a context that is not
		// an Activity.
		mActivity = (Activity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mRootView = inflater.inflate(getContentViewLayout(), container, false);
		return mRootView;
	}

	/**
	 * 给本碎片（或所在页面）中这些id的控件设置点击事件，由onClick处理
	 */
	public void setOnClickListener(int... ids) {
		// An id found in neither the fragment's view nor the activity is skipped without error.
		for (int id : ids) {
			View view = mRootView.findViewById(id);
			if (view == null) {
				view = mActivity.findViewById(id); //标题栏中的控件
			}
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	public void showToast(String msg) {
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(mActivity, cls));
	}
}
