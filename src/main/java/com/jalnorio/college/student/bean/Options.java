/*
 * Serializable holder for one choice code of a multiple-choice question.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;

/**
 * 选择题的候选项：选项代号
 */
public class Options implements Serializable {

	private String code;

	public String getCode() {
		return code;
	}
}
