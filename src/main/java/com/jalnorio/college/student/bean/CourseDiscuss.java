/*
 * Data holder for a discussion post, a comment or a reply; each level uses this same class. Only
 * caspeechId has a setter, so the heard-voice record can be updated in place after loading.
 */
package com.jalnorio.college.student.bean;

import java.util.ArrayList;

/**
 * 课程讨论：讨论帖与它的评论、回复（讨论列表、详情、回复列表接口）
 */
public class CourseDiscuss {
	private String uniqueId;
	private String title;
	/** 内容：讨论帖为 HTML，评论与回复为 UTF-8 URL 编码 */
	private String content;
	private String userId;
	/** 作者，只用到 realName */
	private UserInfo user;
	/**
	 * The boxed Long and Integer fields can hold null, unlike ext5, which is a primitive and reads
	 * 0 when unset.
	 */
	private Long createTime;
	private Integer favourCount;
	private Integer commentCount;
	/** 6 语音，7 图片加语音，4 图片 */
	private int ext5;
	private String attachPath;
	/** 讨论帖的语音：路径-#-#@时长 */
	private String attachPathAudio;
	/** 讨论帖的视频：路径-#-#@缩略图-#-#@时长 */
	private String attachPathVideo;
	private String totalTime;
	/** 已听语音的记录，未听为空 */
	private String caspeechId;
	/** 对这条评论的回复 */
	private ArrayList<CourseDiscuss> replies;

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

	public UserInfo getUser() {
		return user;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public Integer getFavourCount() {
		return favourCount;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public int getExt5() {
		return ext5;
	}

	public String getAttachPath() {
		return attachPath;
	}

	public String getAttachPathAudio() {
		return attachPathAudio;
	}

	public String getAttachPathVideo() {
		return attachPathVideo;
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

	public ArrayList<CourseDiscuss> getReplies() {
		return replies;
	}
}
