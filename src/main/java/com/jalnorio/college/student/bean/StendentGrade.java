/*
 * Holds one student's grading of a course: who graded it, which course, a remark, a praise count,
 * five double ratings, a work difficulty value and a thumbs flag. All of these are set and read
 * through plain accessors with no validation.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, and the annotation only silences the warning.
 * The JVM therefore computes the ID from the class shape, so adding or renaming a field changes
 * it.
 */
@SuppressWarnings("serial")
public class StendentGrade implements Serializable {
    private String studentName;
    private String courseId;
    private String userId;
    private String remark;
    /**
     * A plain int with no bounds enforced by the setter.
     */
    private int praise;
    /**
     * The five ratings are independent doubles. No method averages, clamps or rounds them.
     */
    private double interestingnessScore;//有趣程度
    private double comprehansiveScore;//综合度
    private double knowledgeVolumnScore;//知识量
    private double courseDesignScore;//课程设计评分
    private double interactivityScore;//互动性评分
    /**
     * A short only holds -32768 to 32767. setWorkDifficulty takes a short, so callers holding an
     * int must cast, and the cast silently wraps larger values.
     */
    private short workDifficulty;
    /**
     * Public and assigned directly rather than through accessors. It starts false and is not
     * transient, so it is written with the rest of the object when serialized.
     */
    public boolean isThumbs = false;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public short getWorkDifficulty() {
        return workDifficulty;
    }

    public void setWorkDifficulty(short workDifficulty) {
        this.workDifficulty = workDifficulty;
    }


    public double getInteractivityScore() {
        return interactivityScore;
    }

    public void setInteractivityScore(double interactivityScore) {
        this.interactivityScore = interactivityScore;
    }

    public double getCourseDesignScore() {
        return courseDesignScore;
    }

    public void setCourseDesignScore(double courseDesignScore) {
        this.courseDesignScore = courseDesignScore;
    }


    public double getKnowledgeVolumnScore() {
        return knowledgeVolumnScore;
    }

    public void setKnowledgeVolumnScore(double knowledgeVolumnScore) {
        this.knowledgeVolumnScore = knowledgeVolumnScore;
    }

    public double getComprehansiveScore() {
        return comprehansiveScore;
    }

    public void setComprehansiveScore(double comprehansiveScore) {
        this.comprehansiveScore = comprehansiveScore;
    }

    public double getInterestingnessScore() {
        return interestingnessScore;
    }

    public void setInterestingnessScore(double interestingnessScore) {
        this.interestingnessScore = interestingnessScore;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

}
