/*
 * Serializable score record: state codes, a Double score, right and wrong counts, a Long paper
 * score and an update time String. Every numeric field is boxed, so it reads null until set, and
 * unboxing an unset one throws NullPointerException.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;

/**
 * 分数实体类
 * 
 */
public class Score implements Serializable {

	/**
	 * 工作中状态
	 */
	private Long workState;
	/**
	 * 正确状态 3是错，2是对
	 */
	private Long correctState;

	/**
	 * 是否删除的状态
	 */
	private Long deleteStatus;// 删除的标志，0/未删除，1/已删除

	/**
	 * 分数
	 */
	private Double score;

	/**
	 * 答错的次数
	 */
	private Long wrongCount;

	/**
	 * 答对的次数
	 */
	private Long rightCount;

	/**
	 * 试卷分数
	 */
	private Long paperScore;

	/**
	 * 更新时间
	 */
	private String updateTime;

	/**
	 * 只有在通过习题卷返回的学生选择题答案才会用到。判断此选择题是否改错题
	 */
	private Long ext5;

	public Long getExt5() {
		return ext5;
	}

	public void setExt5(Long ext5) {
		this.ext5 = ext5;
	}

	public Long getWorkState() {
		return workState;
	}

	public void setWorkState(Long workState) {
		this.workState = workState;
	}

	/**
	 * Returns whatever was stored; values other than 2 and 3, and null, are passed through
	 * unmapped.
	 */
	public Long getCorrectState() {
		return correctState;
	}

	public void setCorrectState(Long correctState) {
		this.correctState = correctState;
	}

	public Long getDeleteStatus() {
		return deleteStatus;
	}

	public void setDeleteStatus(Long deleteStatus) {
		this.deleteStatus = deleteStatus;
	}

	/**
	 * Score is a Double but paperScore a Long, so 7.5 keeps its half point while the paper total
	 * holds whole numbers only.
	 */
	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public Long getWrongCount() {
		return wrongCount;
	}

	public void setWrongCount(Long wrongCount) {
		this.wrongCount = wrongCount;
	}

	public Long getRightCount() {
		return rightCount;
	}

	public void setRightCount(Long rightCount) {
		this.rightCount = rightCount;
	}

	public Long getPaperScore() {
		return paperScore;
	}

	public void setPaperScore(Long paperScore) {
		this.paperScore = paperScore;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
