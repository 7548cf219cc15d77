/*
 * Read-only sign-in ranking entry: name, a primitive count that reads 0 when unset, and avatar
 * path.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;

/**
 * 签到排行中的一名同学（签到记录接口 rankList）
 */
@SuppressWarnings("serial")
public class SignUser implements Serializable {
    private String realName;
    private int count;
    private String photoUrl;

    public String getRealName() {
        return realName;
    }

    public int getCount() {
        return count;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
