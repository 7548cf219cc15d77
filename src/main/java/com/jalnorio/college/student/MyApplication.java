package com.jalnorio.college.student;

import android.app.Activity;
import android.app.Application;

import com.jalnorio.college.student.bean.UserInfo;
import com.jalnorio.college.student.filedownloader.FileDownloader;
import com.jalnorio.college.student.sp.CookiesSP;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存登录用户和打开的页面
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private static UserInfo user;

	public List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		FileDownloader.init(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static void setUser(UserInfo userInfo) {
		user = userInfo;
	}

	/**
	 * 当前用户，进程重启后从保存的登录信息中恢复
	 */
	public static UserInfo getUser_2() {
		if (user == null) {
			user = CookiesSP.getCookies();
		}
		return user;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeTopActivity(Activity activity) {
		activityList.remove(activity);
	}
}
