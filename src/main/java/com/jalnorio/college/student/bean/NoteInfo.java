/*
 * Read-only note data: author, title, content, creation time, two int flags and a list of
 * attachment paths. Being Serializable, a note can be passed between screens in a Bundle.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学习笔记（笔记列表、详情接口）
 */
@SuppressWarnings("serial")
public class NoteInfo implements Serializable {
    private String noteId;
    private String userId;
    private String realName;
    private String title;
    private String content;
    /**
     * createTime is a String here, unlike the Long times in other data classes, so no numeric
     * conversion happens in this class.
     */
    private String createTime;
    /**
     * ifOpen and ifRecommend are primitive ints that read 0 when unset.
     */
    private int ifOpen;
    private int ifRecommend;
    /**
     * Not initialized here, so it stays null unless the data fills it.
     */
    private List<String> attachPaths;

    public String getNoteId() {
        return noteId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRealName() {
        return realName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIfOpen() {
        return ifOpen;
    }

    public int getIfRecommend() {
        return ifRecommend;
    }

    public List<String> getAttachPaths() {
        return attachPaths;
    }
}
