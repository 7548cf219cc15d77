/*
 * Read-only ranking entry: name, a double score that reads 0.0 when unset, and avatar path.
 */
package com.jalnorio.college.student.bean;

/**
 * 班级成绩排名中的一名学生（姓名、得分、头像路径）
 */
public class StudentScore {

	private String realName;
	private double tscore;
	private String photoUrl;

	public String getRealName() {
		return realName;
	}

	public double getTscore() {
		return tscore;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
