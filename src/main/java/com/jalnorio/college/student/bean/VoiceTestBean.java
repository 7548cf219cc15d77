/*
 * Holds the score parsed from a speaking evaluation result; it reads 0.0 when the data has no
 * score.
 */
package com.jalnorio.college.student.bean;

/**
 * 口语评测结果（评测SDK返回的JSON）
 */
public class VoiceTestBean {
    private double score;

    public double getScore() {
        return score;
    }
}
