/*
 * Mutable record for one attachment answer. All three fields have setters, so an entry can be
 * built step by step before it is submitted.
 */
package com.jalnorio.college.student.bean;

/**
 * 主观题的一份附件答案：类型（picture/video）、地址或 metaId、视频封面
 */
public class SubmitBean {

	private String contentType;
	private String contentValue;
	/**
	 * Used for video entries; for a picture entry it can stay null.
	 */
	private String shortPic;

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentValue() {
		return contentValue;
	}

	public void setContentValue(String contentValue) {
		this.contentValue = contentValue;
	}

	public String getShortPic() {
		return shortPic;
	}

	public void setShortPic(String shortPic) {
		this.shortPic = shortPic;
	}
}
