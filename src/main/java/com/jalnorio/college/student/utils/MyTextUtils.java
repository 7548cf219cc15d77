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
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
