/*
 * Rounds a double to hundredths: 1.237 → 123.7 → 124 → 1.24.
 */
package com.jalnorio.college.student.filedownloader.file_download.util;

public class MathUtil {

	/**
	 * 保留两位小数，四舍五入
	 */
	public static double formatNumber(double speed) {
		return (double) Math.round(speed * 100) / 100;
	}

}
