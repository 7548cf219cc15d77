package com.jalnorio.college.student.utils;

import com.google.gson.Gson;

/**
 * 接口地址与Json解析
 */
public class HttpAgent {

	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}

	/**
	 * 登录前使用的地址
	 */
	public static String getBaseUrl(String url) {
		return url;
	}

	/**
	 * 登录后使用的地址
	 */
	public static String getUrl(String url) {
		return url;
	}
}
