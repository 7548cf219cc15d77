package com.jalnorio.college.student.utils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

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

	/**
	 * 登录后使用的地址，带查询参数
	 */
	public static String getUrl(String url, HashMap<String, Object> query) {
		StringBuilder sb = new StringBuilder(getUrl(url));
		for (Map.Entry<String, Object> entry : query.entrySet()) {
			sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
