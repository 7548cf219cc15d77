/*
 * Serializable course-outline node whose fields are named after SCORM item attributes (launch,
 * prerequisites, masteryscore, timelimitaction). It also holds a sequence and a level, a parent
 * id, an optional Homework, child ScormCourseItem nodes and a list of Resource entries. Every
 * method is a plain accessor that stores and returns references without copying, so lists handed
 * in or out are shared with the caller.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseDetailContent implements Serializable {
	private String id;
	private String fkScormCourseId;
	private String type;
	private String title;
	private String launch;
	private String prerequisites;
	private String masteryscore;
	private String timelimitaction;
	/**
	 * Boxed Long like thelevel, so both read null until set, and unboxing an unset one throws
	 * NullPointerException.
	 */
	private Long sequence;
	private Long thelevel;
	private String itemId;
	private String waretype;
	private String note;
	private String flagactive;
	private String statrDate;
	private String fkParentId;
	private Homework homework;
	/**
	 * Children are ScormCourseItem objects, not CourseDetailContent, so this type appears only at
	 * the top of the tree; deeper levels nest through each child's own scormItemList.
	 */
	private ArrayList<ScormCourseItem> scormItemList;// 子节点集合
	private ArrayList<Resource> resourceList;
	/**
	 * The accessors are isExpand and setExpand, so under JavaBeans naming the boolean property is
	 * expand; it starts false.
	 */
	private boolean isExpand;
	

	/**
	 * Returns the stored list itself; changes made through it show in this node.
	 */
	public ArrayList<Resource> getResourceList() {
		return resourceList;
	}

	public void setResourceList(ArrayList<Resource> resourceList) {
		this.resourceList = resourceList;
	}

	/**
	 * Non-static inner class: a Resource can only be created through an existing
	 * CourseDetailContent and keeps a hidden reference to it, and Java serialization of a Resource
	 * also writes that outer object.
	 */
	public class Resource implements Serializable {
		private String videoTime;
		/**
		 * Boxed Long, null until set, while videoTime is kept as an unparsed String.
		 */
		private Long size;
		private String videoJpg;

		public String getVideoJpg() {
			return videoJpg;
		}

		public void setVideoJpg(String videoJpg) {
			this.videoJpg = videoJpg;
		}

		public String getVideoTime() {
			return videoTime;
		}

		public void setVideoTime(String videoTime) {
			this.videoTime = videoTime;
		}

		public Long getSize() {
			return size;
		}

		public void setSize(Long size) {
			this.size = size;
		}

	}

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

	public Homework getHomework() {
		return homework;
	}

	public void setHomework(Homework homework) {
		this.homework = homework;
	}

	public ArrayList<ScormCourseItem> getScormItemList() {
		return scormItemList;
	}

	public void setScormItemList(ArrayList<ScormCourseItem> scormItemList) {
		this.scormItemList = scormItemList;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

}
