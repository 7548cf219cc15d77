/*
 * Read-only classmate activity entry for a list. It is Serializable, so an entry can also be
 * passed in a Bundle.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;

/**
 * 同学动态（status：1 完成课程，2 笔记，3 提问，4 回答，5 讨论）
 */
@SuppressWarnings("serial")
public class StudentsDynamicVO implements Serializable {
    private String photoUrl;
    private String title;
    /**
     * Primitive int, so an entry without a status reads 0, which is none of the listed codes.
     */
    private int status;
    private String realName;
    /**
     * timelongStr is a String, so no time arithmetic is done on it here.
     */
    private String timelongStr;
    private String courseName;
    private String subjectName;
    private String teacherName;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public String getRealName() {
        return realName;
    }

    public String getTimelongStr() {
        return timelongStr;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
