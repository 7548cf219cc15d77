package com.jalnorio.college.student.utils;

/**
 * @类描述 全局变量类
 */
public class Global {
	/**屏幕宽度*/
	public static int SCREEN_WIDTH=720;
	/**屏幕高度*/
	public static int SCREEN_HEIGHT=1280;
}
