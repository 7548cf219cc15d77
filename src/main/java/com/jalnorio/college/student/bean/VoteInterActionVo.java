/*
 * Holds one vote interaction as plain data: school and class ids, its name, release and deadline
 * time strings, a subject with type and option set, the creator, an image path and a status.
 * Accessors only read and write, so times and flags stay unparsed strings or ints. subOptionSet is
 * the only field given a starting value.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VoteInterActionVo implements Serializable{

    private String uniqueId;
    private String ifOpen;
    private String schoolId;
    private String schoolClassId;
    private String interactionName;
    /**
     * releaseTime and deadlineTime are plain strings. Nothing here parses or orders them, so any
     * deadline check is up to the caller.
     */
    private String releaseTime;
    private String deadlineTime;
    /**
     * Starts as an empty list, so getSubOptionSet returns a non-null list on a fresh object.
     * setSubOptionSet replaces the reference, and passing null brings back the null case.
     */
    private ArrayList<VoteSubjectOptionSet> subOptionSet = new ArrayList<>();
    private String subjectId;

    private String subjectName;
    /**
     * subjectType and ifChoose are ints that default to 0, while ifOpen and voteStatus are strings
     * that default to null. Code testing them must use the matching kind of comparison.
     */
    private int subjectType;
    private int ifChoose;
    private String creatorName;

    /**
     * Reads imagePath, a field declared further down. Java allows a member to be used before its
     * declaration in the class body.
     */
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    private String imagePath;
    private String unionClassName;
    private String voteStatus;


    public int getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public ArrayList<VoteSubjectOptionSet> getSubOptionSet() {
        return subOptionSet;
    }

    public void setSubOptionSet(ArrayList<VoteSubjectOptionSet> object) {
        this.subOptionSet = object;
    }


    public int getIfChoose() {
        return ifChoose;
    }

    public void setIfChoose(int ifChoose) {
        this.ifChoose = ifChoose;
    }
    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolClassId() {
        return schoolClassId;
    }

    public void setSchoolClassId(String schoolClassId) {
        this.schoolClassId = schoolClassId;
    }

    public String getInteractionName() {
        return interactionName;
    }

    public void setInteractionName(String interactionName) {
        this.interactionName = interactionName;
    }

    public String getIfOpen() {
        return ifOpen;
    }

    public void setIfOpen(String ifOpen) {
        this.ifOpen = ifOpen;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getDeadlineTime() {
        return deadlineTime;
    }

    public void setDeadlineTime(String deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getUnionClassName() {
        return unionClassName;
    }

    public void setUnionClassName(String unionClassName) {
        this.unionClassName = unionClassName;
    }

    public String getVoteStatus() {
        return voteStatus;
    }

    public void setVoteStatus(String voteStatus) {
        this.voteStatus = voteStatus;
    }
}
