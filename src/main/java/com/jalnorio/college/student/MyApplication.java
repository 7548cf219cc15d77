/*
 * The Application singleton. It keeps the current instance, the logged-in user and the classroom
 * WebSocket client in static fields. When the class loads, it can replace the classroom server
 * URLs with values from system properties.
 */
package com.jalnorio.college.student;

import android.app.Activity;
import android.app.Application;

import com.jalnorio.college.student.bean.UserInfo;
import com.jalnorio.college.student.filedownloader.FileDownloader;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;

import cn.finalteam.toolsfinal.ActivityManager;

import java.util.ArrayList;
import java.util.List;

import org.java_websocket.client.WebSocketClient;

/**
 * 应用入口：保存登录用户和打开的页面
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private static UserInfo user;

	/**
	 * Public and unsynchronized; removeTopActivity removes the given activity wherever it sits in
	 * the list, not only when it is last.
	 */
	public List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Registers the activity tracker for every activity's lifecycle; Application.onCreate runs
		// before any activity is created.
		registerActivityLifecycleCallbacks(ActivityManager.getActivityManager());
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
		// A null user, for example after the process restarts, is reloaded from the saved login
		// cookies.
		if (user == null) {
			user = CookiesSP.getCookies();
		}
		return user;
	}

	private static WebSocketClient webSocketClient;

	/**
	 * 课堂长连接（XmppService 连接成功后保存）
	 */
	public static void setWebSocketClient(WebSocketClient client) {
		webSocketClient = client;
	}

	static {
		// 课堂服务地址：系统属性 ws.url、websocket.url 指定时使用，否则为 Api 中的地址
		Api.WS_URL = System.getProperty("ws.url", Api.WS_URL);
		Api.WEBSOCKET_URL = System.getProperty("websocket.url", Api.WEBSOCKET_URL);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeTopActivity(Activity activity) {
		activityList.remove(activity);
	}
}
