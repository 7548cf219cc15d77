/*
 * Data for one wrong-answer entry, linking the question, the homework it came from and the
 * student's answer. Only type has a setter, so the favourite flag can be switched in place.
 */
package com.jalnorio.college.student.bean;

/**
 * 错题本中的一道题：type 0 未收藏、1 已收藏，answer 学生的答案
 */
public class ErrorQuestions {

	private String uniqueId;
	private Long type;
	private TopicVO topic;
	private Homework homework;
	private String answer;

	public String getUniqueId() {
		return uniqueId;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public TopicVO getTopic() {
		return topic;
	}

	public Homework getHomework() {
		return homework;
	}

	public String getAnswer() {
		return answer;
	}
}
