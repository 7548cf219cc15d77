/*
 * Hashes bytes to a lowercase MD5 hex string, and formats byte counts as B, K, M or G with one
 * decimal.
 */
package com.jalnorio.college.student.utils;

import java.security.MessageDigest;

/**
 * 文本工具
 */
public class MyTextUtils {

	/**
	 * MD5，小写十六进制
	 */
	public static String secretMd5HexStr(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				// Masking with 0xff turns a negative byte into 0 to 255, so each byte prints as
				// exactly two hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 文件大小，如 1.5M
	 */
	public static String getFileSizeFormat(long size) {
		// 1023 gives 1023B and 1536 gives 1.5K; the decimal separator follows the default locale.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format("%.1fK", size / 1024.0);
		} else if (size < 1024L * 1024 * 1024) {
			return String.format("%.1fM", size / 1024.0 / 1024);
		}
		return String.format("%.1fG", size / 1024.0 / 1024 / 1024);
	}
}
