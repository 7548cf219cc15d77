/*
 * Read-only speaking-practice item: id, title, a list of item strings, two flags kept as text and
 * a double total score.
 */
package com.jalnorio.college.student.bean;

import java.util.List;

/**
 * 口语练习（口语列表接口 evaluation/queryEvaluationByCourseId）
 */
public class SpokeBean {
    private String id;
    private String title;
    private List<String> items;
    /**
     * flagactive and timelimitaction are raw strings, so any check against them must compare the
     * exact text.
     */
    private String flagactive;
    private String timelimitaction;
    private double totalScore;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getItems() {
        return items;
    }

    public String getFlagactive() {
        return flagactive;
    }

    public String getTimelimitaction() {
        return timelimitaction;
    }

    public double getTotalScore() {
        return totalScore;
    }
}
