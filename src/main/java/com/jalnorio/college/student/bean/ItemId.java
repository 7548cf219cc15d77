/*
 * Mutable pair whose two string fields both have setters, so a row read back from the local table
 * can be filled one field at a time.
 */
package com.jalnorio.college.student.bean;

/**
 * 课程的课前、课中、课后 itemId（本地表 t_itemId：uniqueId 为课程id，classId 为 itemId 列表）
 */
public class ItemId {
    private String uniqueId;
    private String classId;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
