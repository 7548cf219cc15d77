/*
 * One shared timestamp lets a click through only when more than the given delay in milliseconds
 * has passed.
 */
package com.jalnorio.college.student.utils;

public class ClickLimit {
	private static long lastClickTime = 0;
	public static boolean canClick() {
		return canClick(300);
	}

	public static boolean canClick(int delay) {
		if ((System.currentTimeMillis() - lastClickTime) > delay) {
			lastClickTime = System.currentTimeMillis();
			return true;
		}else {
			return false;
		}
	}
}
