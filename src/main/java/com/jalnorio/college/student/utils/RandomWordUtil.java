/*
 * Builds a string of the given length from 62 letters and digits, each drawn with SecureRandom; a
 * length of zero gives an empty string.
 */
package com.jalnorio.college.student.utils;

import java.security.SecureRandom;

/**
 * 随机字母数字串
 */
public class RandomWordUtil {

	private static final String WORDS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String randomStr(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(WORDS.charAt(RANDOM.nextInt(WORDS.length())));
		}
		return sb.toString();
	}
}
