/*
 * Serializable course record with a getter and setter for every field. It can therefore be rebuilt
 * field by field from the course list response or from a cached row. Instances can also be passed
 * between screens in an Intent or Bundle.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;

/**
 * 我的课程（课程列表接口、本地缓存表 t_course / t_latest）
 */
@SuppressWarnings("serial")
public class MyCourseVO implements Serializable {
    /**
     * The snake_case fields and their getters and setters keep these exact names; anything that
     * maps data to them by name must use the same spelling.
     */
    private String unique_id;
    private String course_name;
    private String subject_id;
    private String subject_name;
    private String teacher_name;
    /**
     * classId and userId use camelCase, unlike the other fields, and must be matched exactly as
     * written.
     */
    private String classId;
    private String userId;
    /**
     * integral is a primitive double and reads 0.0 when never set.
     */
    private double integral;

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getIntegral() {
        return integral;
    }

    public void setIntegral(double integral) {
        this.integral = integral;
    }
}
