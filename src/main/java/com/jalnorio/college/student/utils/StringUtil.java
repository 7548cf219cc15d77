/*
 * Static string helpers for screen text: two emptiness tests with different rules, HTML turned
 * into plain text either rendered or stripped, an order-free form of multi-choice answers, and a
 * scan for emoji-like characters.
 */
package com.jalnorio.college.student.utils;

import android.text.Html;

import java.util.Arrays;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null、空串或只有空白
	 */
	public static boolean isEmpty1(String str) {
		// Only this test counts a whitespace-only string as empty; isEmpty keeps such strings but
		// counts the literal text "null" as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null、空串或 "null"
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0 || "null".equals(str);
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * HTML 转为显示的文本
	 */
	public static String fomatHTML(String html) {
		return html == null ? "" : Html.fromHtml(html).toString();
	}

	/**
	 * 去掉 HTML 标签
	 */
	public static String stripTags(String html) {
		// Each run from "<" to the next ">" is removed and entities are not decoded, so "&amp;"
		// stays as it is.
		return html == null ? "" : html.replaceAll("<[^>]*>", "");
	}

	/**
	 * 多选答案去掉空格和逗号后按字母排序，"C, A" 与 "A,C" 都得到 "AC"
	 */
	public static String sortedLetters(String answer) {
		char[] letters = answer.replace(" ", "").replace(",", "").toCharArray();
		Arrays.sort(letters);
		return String.valueOf(letters);
	}

	/**
	 * 是否含有表情字符（代理对或符号区）
	 */
	public static boolean containsEmoji(String str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// A surrogate half marks a character outside the Basic Multilingual Plane; the
			// 0x2600–0x27BF range is checked one char at a time.
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
				return true;
			}
		}
		return false;
	}
}
