/*
 * Saves the logged-in user as Gson JSON under one key in the private cookies preferences file, and
 * reads it back as a UserInfo.
 */
package com.jalnorio.college.student.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.bean.UserInfo;
import com.jalnorio.college.student.utils.HttpAgent;

/**
 * 保存登录用户（含loginToken）
 */
public class CookiesSP {

	private static CookiesSP instance;
	private SharedPreferences sp() {
		return MyApplication.getInstance().getSharedPreferences("cookies", Context.MODE_PRIVATE);
	}

	public static synchronized CookiesSP getInstance() {
		if (instance == null) {
			instance = new CookiesSP();
		}
		return instance;
	}

	public static UserInfo getCookies() {
		return getInstance().get();
	}

	public void save(UserInfo userInfo) {
		// apply writes in the background, and a second save replaces the first user.
		sp().edit().putString("user", HttpAgent.getGson().toJson(userInfo)).apply();
	}

	public UserInfo get() {
		// Returns null when no user has ever been saved.
		String json = sp().getString("user", null);
		return json == null ? null : HttpAgent.getGson().fromJson(json, UserInfo.class);
	}
}
