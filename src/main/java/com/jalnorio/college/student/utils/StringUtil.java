package com.jalnorio.college.student.utils;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null、空串或只有空白
	 */
	public static boolean isEmpty1(String str) {
		return str == null || str.trim().length() == 0;
	}
}
