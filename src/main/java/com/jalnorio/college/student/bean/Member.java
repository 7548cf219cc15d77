/*
 * Serializable class member whose fields all have setters, so a presence change can update an
 * existing instance in place.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;

/**
 * 班级成员：jid、姓名和在线状态
 */
@SuppressWarnings("serial")
public class Member implements Serializable {
    private String jid;
    private String name;
    /**
     * Primitive boolean, so a member reads as offline until setOnline(true) is called.
     */
    private boolean online;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
