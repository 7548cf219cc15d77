/*
 * Data for a question or one of its replies. Only answerCount, recommend, isMark and caspeechId
 * have setters; these four values can change in place after loading, and the rest stay as loaded.
 */
package com.jalnorio.college.student.bean;

/**
 * 课程答疑：问题与回复（答疑列表、详情、回复列表接口）
 */
public class QuestionInfo {
	private String uniqueId;
	/** 标题、内容：UTF-8 URL 编码 */
	private String title;
	private String content;
	private String userId;
	private String userName;
	private String photoUrl;
	/**
	 * The boxed Long and Integer fields may be null, and unboxing a null one throws
	 * NullPointerException. ext5 is a primitive and reads 0 when unset.
	 */
	private Long createTime;
	private Integer answerCount;
	/** 1 为推荐 */
	private Long recommend;
	/** 1 为老师回复（问题：老师已回复） */
	private Long type;
	/** 1 为已收藏 */
	private Integer isMark;
	/** 1 语音，3 图片加语音，其它为图片 */
	private int ext5;
	private String attachPath;
	/**
	 * totalTime is kept as text and is not parsed here.
	 */
	private String totalTime;
	/** 已听语音的记录，未听为空 */
	private String caspeechId;
	/**
	 * classId and courseId are read-only and tie the question to its class and course.
	 */
	private String classId;
	private String courseId;

	public String getUniqueId() {
		return uniqueId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public Integer getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(Integer answerCount) {
		this.answerCount = answerCount;
	}

	public Long getRecommend() {
		return recommend;
	}

	public void setRecommend(Long recommend) {
		this.recommend = recommend;
	}

	public Long getType() {
		return type;
	}

	public Integer getIsMark() {
		return isMark;
	}

	public void setIsMark(Integer isMark) {
		this.isMark = isMark;
	}

	public int getExt5() {
		return ext5;
	}

	public String getAttachPath() {
		return attachPath;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public String getCaspeechId() {
		return caspeechId;
	}

	public void setCaspeechId(String caspeechId) {
		this.caspeechId = caspeechId;
	}

	public String getClassId() {
		return classId;
	}

	public String getCourseId() {
		return courseId;
	}
}
