/*
 * Screen identifiers held as String codes: top-level screens use "1" to "7", and timetable
 * courseware screens extend course detail's "2" with dash-separated levels, so "2-1-1" sits under
 * "2-1", which sits under "2".
 */
package com.jalnorio.college.student.base;

/**
 * 当前界面
 */
public final class ScreenStatus {
	public static final String LISTPAGE = "1";
	public static final String COURSEDETAIL = "2";
	/** 作业 */
	public static final String COURSE_DETAIL_HOMEWORK = "3";
	/** 讨论 */
	public static final String COURSE_DETAIL_DISCUSS = "4";
	/** 问答 */
	public static final String COURSE_DETAIL_QUESTION = "5";
	/** 笔记 */
	public static final String COURSE_DETAIL_NOTE = "6";
	/**
	 * A real code, "7", rather than null, so a switch or equals check can match it.
	 */
	public static final String NONE = "7";
	/** 课程表上课前课件  */
	public static final String COURSE_DETAIL_TIMETABLE_CLASS_BEFORE= "2-1"; 
	/** 课程表上课前课件  */
	public static final String COURSE_DETAIL_TIMETABLE_CLASS_BEFORE_CORSEWAREDETAIL= "2-1-1"; 
	
	/** 课程表上课中课件  */
	public static final String COURSE_DETAIL_TIMETABLE_CLASS_MIDDLE= "2-2";  
	/** 课程表上课中课件  */
	public static final String COURSE_DETAIL_TIMETABLE_CLASS_MIDDLE_COURSEWAREDETAIL= "2-2-1"; 
	
	/** 课程表上课后课件  */
	public static final String COURSE_DETAIL_TIMETABLE_CLASS_AFTER= "2-3"; 
	/** 课程表上课后课件  */
	public static final String COURSE_DETAIL_TIMETABLE_CLASS_AFTER_COURSEWAREDETAIL= "2-3-1"; 
	
	}
