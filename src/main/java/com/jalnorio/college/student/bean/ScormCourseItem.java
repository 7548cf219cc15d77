/*
 * Serializable, recursive course-item node: identifiers, fields named after SCORM item attributes,
 * a sequence and level, a parent id, an optional Homework, and child nodes of the same type in
 * scormItemList, so the tree can nest to any depth. Compared with CourseDetailContent it adds
 * parameterstring, datafromlms, maxtimeallowed, columnId, itemCode, location, startDate and
 * completeFlag, but has no resource list or expanded flag. Accessors store and return references
 * directly, so lists are shared, not copied.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ScormCourseItem implements Serializable {
	private String id;
	private String fkScormCourseId;
	private String type;
	private String title;
	private String launch;
	private String parameterstring;
	private String datafromlms;
	private String prerequisites;
	private String masteryscore;
	private String maxtimeallowed;
	private String timelimitaction;
	/**
	 * Boxed Long, like thelevel: comparing two sequences as long values throws
	 * NullPointerException if either was never set.
	 */
	private Long sequence;
	private String itemId;
	private String waretype;
	private String note;
	private String flagactive;
	private String columnId;
	private String itemCode;
	/**
	 * Independent of startDate below; neither setter copies into the other.
	 */
	private String statrDate;
	/**
	 * Parent link kept only as an id String; nothing here checks it against the node whose
	 * scormItemList holds this one.
	 */
	private String fkParentId;
	private String location;
	private String startDate;
	private boolean completeFlag;//作业用是否完成的状态
	private Homework homework;
	/**
	 * Null until set, so a walk over the tree must treat a null list as a leaf; a list that holds
	 * an ancestor would make such a walk never end.
	 */
	private ArrayList<ScormCourseItem> scormItemList;// 子节点集合
	/**
	 * Stored, not computed from nesting depth, so it can differ from the node's actual position in
	 * the tree.
	 */
	private Long thelevel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFkScormCourseId() {
		return fkScormCourseId;
	}

	public void setFkScormCourseId(String fkScormCourseId) {
		this.fkScormCourseId = fkScormCourseId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLaunch() {
		return launch;
	}

	public void setLaunch(String launch) {
		this.launch = launch;
	}

	public String getParameterstring() {
		return parameterstring;
	}

	public void setParameterstring(String parameterstring) {
		this.parameterstring = parameterstring;
	}

	public String getDatafromlms() {
		return datafromlms;
	}

	public void setDatafromlms(String datafromlms) {
		this.datafromlms = datafromlms;
	}

	public String getPrerequisites() {
		return prerequisites;
	}

	public void setPrerequisites(String prerequisites) {
		this.prerequisites = prerequisites;
	}

	public String getMasteryscore() {
		return masteryscore;
	}

	public void setMasteryscore(String masteryscore) {
		this.masteryscore = masteryscore;
	}

	public String getMaxtimeallowed() {
		return maxtimeallowed;
	}

	public void setMaxtimeallowed(String maxtimeallowed) {
		this.maxtimeallowed = maxtimeallowed;
	}

	public String getTimelimitaction() {
		return timelimitaction;
	}

	public void setTimelimitaction(String timelimitaction) {
		this.timelimitaction = timelimitaction;
	}

	public Long getSequence() {
		return sequence;
	}

	public void setSequence(Long sequence) {
		this.sequence = sequence;
	}

	public Long getThelevel() {
		return thelevel;
	}

	public void setThelevel(Long thelevel) {
		this.thelevel = thelevel;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getWaretype() {
		return waretype;
	}

	public void setWaretype(String waretype) {
		this.waretype = waretype;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getFlagactive() {
		return flagactive;
	}

	public void setFlagactive(String flagactive) {
		this.flagactive = flagactive;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getStatrDate() {
		return statrDate;
	}

	public void setStatrDate(String statrDate) {
		this.statrDate = statrDate;
	}

	public String getFkParentId() {
		return fkParentId;
	}

	public void setFkParentId(String fkParentId) {
		this.fkParentId = fkParentId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public Homework getHomework() {
		return homework;
	}

	public void setHomework(Homework homework) {
		this.homework = homework;
	}

	/**
	 * Returns the child list itself; adding to it adds children to this node.
	 */
	public ArrayList<ScormCourseItem> getScormItemList() {
		return scormItemList;
	}

	public void setScormItemList(ArrayList<ScormCourseItem> scormItemList) {
		this.scormItemList = scormItemList;
	}

	/**
	 * Named isCompleteFlag, so JavaBeans naming gives a boolean property completeFlag that starts
	 * false.
	 */
	public boolean isCompleteFlag() {
		return completeFlag;
	}

	public void setCompleteFlag(boolean completeFlag) {
		this.completeFlag = completeFlag;
	}

}
