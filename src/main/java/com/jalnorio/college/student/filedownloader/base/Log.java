/*
 * Sends download-module error messages to the Android error log, writing a null message as the
 * text null.
 */
package com.jalnorio.college.student.filedownloader.base;

/**
 * 下载模块的日志
 */
public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
