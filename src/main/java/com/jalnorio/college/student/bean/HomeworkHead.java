/*
 * Read-only avatar path and real name for one classmate who finished the work.
 */
package com.jalnorio.college.student.bean;

/**
 * 已完成作业或测试的同学（头像路径、姓名）
 */
public class HomeworkHead {

	private String photoUrl;
	private String realName;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getRealName() {
		return realName;
	}
}
