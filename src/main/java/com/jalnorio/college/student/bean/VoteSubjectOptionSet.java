/*
 * Read-only vote option that serves both the question form and the result view, which adds the
 * counts, the percentage and the selected flag.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;

/**
 * 投票选项：编号、内容，结果中的人数、百分比和本人是否选择
 */
@SuppressWarnings("serial")
public class VoteSubjectOptionSet implements Serializable {
    private String subjectId;
    private String code;
    private String uniqueId;
    private String description;
    private int selectNum;
    /**
     * selectPercent is a String, so no arithmetic is done on it here.
     */
    private String selectPercent;
    /**
     * Primitive int flag, 0 when the data does not set it.
     */
    private int ifselect;

    public String getSubjectId() {
        return subjectId;
    }

    public String getCode() {
        return code;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getDescription() {
        return description;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public String getSelectPercent() {
        return selectPercent;
    }

    public int getIfselect() {
        return ifselect;
    }
}
