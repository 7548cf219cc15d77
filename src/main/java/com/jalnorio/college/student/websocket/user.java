/*
 * Holds one class member's account name, display name and online flag as a serializable value; the
 * class itself offers getters only, no setters.
 */
package com.jalnorio.college.student.websocket;

import java.io.Serializable;

/**
 * 课堂成员：帐号、姓名和在线状态
 */
@SuppressWarnings("serial")
public class user implements Serializable {
    private String username;
    private String name;
    private boolean online;

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }
}
