/*
 * Serializable logged-in user with identity, display and token fields, plus a nested Student that
 * holds the class id. Only domianName and psw have setters; the other fields come only from the
 * loaded data.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;

/**
 * 登录用户（登录接口 object.object）
 */
@SuppressWarnings("serial")
public class UserInfo implements Serializable {
    private String uniqueId;
    private String userName;
    private String realName;
    private String photoUrl;
    /**
     * Primitive int, so it reads 0 when the data carries no user type.
     */
    private int userType;
    private String loginToken;
    private String cloudAccountToken;
    private String domain;
    /**
     * Has a setter, so it can be filled locally after loading.
     */
    private String domianName;
    private String psw;
    /**
     * null until filled; getStudent().getClassId() then throws NullPointerException.
     */
    private Student student;

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getUserType() {
        return userType;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getCloudAccountToken() {
        return cloudAccountToken;
    }

    public String getDomianName() {
        return domianName;
    }

    public void setDomianName(String domianName) {
        this.domianName = domianName;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public Student getStudent() {
        return student;
    }

    /**
     * 学生信息
     */
    public static class Student implements Serializable {
        private String classId;

        public String getClassId() {
            return classId;
        }
    }
}
