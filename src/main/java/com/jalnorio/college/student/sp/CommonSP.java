/*
 * Stores three login-related boolean flags in the private common preferences file; each defaults
 * to false. The preferences are fetched from the application instance on every call, not cached,
 * so the application must exist before any call. Writes use apply, so they finish in the
 * background.
 */
package com.jalnorio.college.student.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnorio.college.student.MyApplication;

/**
 * 登录设置：记住密码、自动登录
 */
public class CommonSP {

	private static CommonSP instance;
	private SharedPreferences sp() {
		return MyApplication.getInstance().getSharedPreferences("common", Context.MODE_PRIVATE);
	}

	public static synchronized CommonSP getInstance() {
		if (instance == null) {
			instance = new CommonSP();
		}
		return instance;
	}

	public boolean isAutoLogin() {
		return sp().getBoolean("autoLogin", false);
	}

	public void setAutoLogin(boolean autoLogin) {
		sp().edit().putBoolean("autoLogin", autoLogin).apply();
	}

	public boolean isRememberPSW() {
		return sp().getBoolean("rememberPSW", false);
	}

	public void setRememberPSW(boolean rememberPSW) {
		sp().edit().putBoolean("rememberPSW", rememberPSW).apply();
	}

	public boolean isHint() {
		return sp().getBoolean("hint", false);
	}

	public void setHint(boolean hint) {
		sp().edit().putBoolean("hint", hint).apply();
	}
}
