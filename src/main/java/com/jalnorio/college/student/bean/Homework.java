/*
 * Serializable data for a homework, a test or a wrong-question book, so it can be placed in an
 * Intent or Bundle. The nested homework field lets one instance point at the paper arrangement it
 * belongs to. Title, workType, classId, currentTime and totalScore also have setters for local
 * changes.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;

/**
 * 作业、测试或错题本：时间为毫秒，ext2 科目名，ext5 错题数，homework 所属的试卷安排
 */
public class Homework implements Serializable {

	private String uniqueId;
	private String title;
	private String workType;
	private Long type;
	private String classId;
	private String courseId;
	private String courseName;
	private String subjectName;
	private String examinationArrangementId;
	/**
	 * The times are boxed Longs in milliseconds; unboxing one that is null throws
	 * NullPointerException.
	 */
	private Long beginTime;
	private Long endTime;
	/**
	 * currentTime has a setter, so a caller can stamp it locally instead of relying on loaded
	 * data.
	 */
	private Long currentTime;
	private Long createTime;
	private Long limitTime;
	private Long totalScore;
	private Score score;
	private String ext2;
	private String ext5;
	/**
	 * Same class nested; serializing the outer object writes this one too, along with anything it
	 * nests.
	 */
	private Homework homework;

	public String getUniqueId() {
		return uniqueId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

	public Long getType() {
		return type;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getExaminationArrangementId() {
		return examinationArrangementId;
	}

	public Long getBeginTime() {
		return beginTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public Long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(Long currentTime) {
		this.currentTime = currentTime;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public Long getLimitTime() {
		return limitTime;
	}

	public Long getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Long totalScore) {
		this.totalScore = totalScore;
	}

	public Score getScore() {
		return score;
	}

	public String getExt2() {
		return ext2;
	}

	public String getExt5() {
		return ext5;
	}

	public Homework getHomework() {
		return homework;
	}
}
