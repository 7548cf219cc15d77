/*
 * Holds a class's display name and identifier; nothing in this class assigns either field, which
 * are only read through getters.
 */
package com.jalnorio.college.student.websocket;

/**
 * 课堂房间：班级名称和班级标识
 */
public class RoomInfo {
    private String naturalName;
    private String classUuid;

    public String getNaturalName() {
        return naturalName;
    }

    public String getClassUuid() {
        return classUuid;
    }
}
