/*
 * The base class for the app's activities. It routes clicks from the registered view ids to
 * onClick, which closes the page when back_iv is clicked. It also provides toasts, a network check
 * and a class-based startActivity, and passes every touch to the registered listeners before
 * normal dispatch.
 */
package com.jalnorio.college.student.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.college.student.R;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.okhttpfinal.HttpCycleContext;

/**
 * 页面基类：点击注册、提示、网络状态、触摸分发
 */
public class BaseActivity extends AppCompatActivity implements HttpCycleContext, View.OnClickListener {

	/**
	 * 页面内的碎片接收触摸事件
	 */
	public interface MyOnTouchListener {
		boolean onTouch(MotionEvent ev);
	}

	/**
	 * Listeners stay registered for the activity's lifetime, because this class only adds them.
	 */
	private final List<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>();

	public void registerMyOnTouchListener(MyOnTouchListener listener) {
		onTouchListeners.add(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyOnTouchListener listener : onTouchListeners) {
			// Return values are ignored, so listeners can watch each touch but never consume it;
			// normal dispatch always follows.
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 给这些id的控件设置点击事件，由onClick处理
	 */
	public void setOnClickListener(int... ids) {
		for (int id : ids) {
			View view = findViewById(id);
			// Ids not found in the layout are skipped, so a page may leave out some of the
			// controls.
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_iv) {
			finish();
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Returns false when there is no active network.
		return info != null && info.isConnected();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * 按给定时长显示提示
	 */
	public void showToast(String msg, int duration) {
		Toast.makeText(this, msg, duration).show();
	}
}
