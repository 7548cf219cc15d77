package com.jalnorio.college.student.bean;

import java.io.Serializable;

/**
 * 课程项
 */
public class ClassItem implements Serializable{

	/** 学校 */
	public String schoolId;
	/** 课程类别 */
	public String stageName;
	/** 类别 */
	public String stageId;
	/** 班级ID */
	public String schoolClassId;
	/** 班级名称 */
	public String schoolClassName;
	/** 年级名称 */
	public String gradeName;

}
