/*
 * Serializable set of per-class counts, keyed by classId, plus a double course score. Each count
 * is an int defaulting to 0, so a count never set reads the same as a real zero.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;

public class CourseVONum implements Serializable {

	private String classId;
	// 视频数量
	private int videoNum;
	// 题目数量
	private int topicNum;
	// 收藏数
	private int collectionNum;
	// 作业数量
	private int homeworkNum;

	// 笔记数
	private int noteNum;
	// 问答数
	private int questionNum;

	
	/**
	 * This getter and setter sit above their field, which Java allows since a field is visible
	 * across its whole class.
	 */
	public int getTotalNoteNum() {
		return totalNoteNum;
	}

	public void setTotalNoteNum(int totalNoteNum) {
		this.totalNoteNum = totalNoteNum;
	}

	/**
	 * Set on its own: nothing here adds noteNum and questionNum, so a total of 7 from 3 notes and
	 * 4 questions exists only if the caller passes 7.
	 */
	private int totalNoteNum;//笔记和问答的总数
	
	// 课程得分
	private double score;

	// 图文数量
	private int imageTextNum;

	// 资料数量
	private int sourceNum;
	// 测试数量
	private int testNum;
	// 文档数量
	private int docNum;
	// 链接数量
	private int linkNum;
	
	public int getLinkNum() {
		return linkNum;
	}

	public void setLinkNum(int linkNum) {
		this.linkNum = linkNum;
	}

	public int getDocNum() {
		return docNum;
	}

	public void setDocNum(int docNum) {
		this.docNum = docNum;
	}

	public int getTestNum() {
		return testNum;
	}

	public void setTestNum(int testNum) {
		this.testNum = testNum;
	}

	public int getSourceNum() {
		return sourceNum;
	}

	public void setSourceNum(int sourceNum) {
		this.sourceNum = sourceNum;
	}

	public int getImageTextNum() {
		return imageTextNum;
	}

	public void setImageTextNum(int imageTextNum) {
		this.imageTextNum = imageTextNum;
	}

	/**
	 * A double, unlike the counts, so a score such as 87.5 keeps its fraction.
	 */
	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public int getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(int questionNum) {
		this.questionNum = questionNum;
	}

	public int getNoteNum() {
		return noteNum;
	}

	public void setNoteNum(int noteNum) {
		this.noteNum = noteNum;
	}

	public int getVideoNum() {
		return videoNum;
	}

	public void setVideoNum(int videoNum) {
		this.videoNum = videoNum;
	}

	public int getTopicNum() {
		return topicNum;
	}

	public void setTopicNum(int topicNum) {
		this.topicNum = topicNum;
	}

	public int getCollectionNum() {
		return collectionNum;
	}

	public void setCollectionNum(int collectionNum) {
		this.collectionNum = collectionNum;
	}

	public int getHomeworkNum() {
		return homeworkNum;
	}

	public void setHomeworkNum(int homeworkNum) {
		this.homeworkNum = homeworkNum;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

}
