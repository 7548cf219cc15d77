package com.jalnorio.college.student.newIncreased.util.evaluation;

/**
 * 评价帮助类
 */


public class EvaluationHelper {
}
