package com.jalnorio.college.student.bean;

import java.io.Serializable;

/**
 * 作业（课件条目所带的作业）
 */
public class Homework implements Serializable {
}
