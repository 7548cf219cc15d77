/*
 * Carries one vote submission: the interaction id, the subject id, the subject option set id and
 * free text in submitInfo. All four are strings set and read without checks, and each stays null
 * until its setter is called.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;

public class VoteSubjectSubmit implements Serializable{
    private String interactionId;
    private String subjectId;
    private String subjectOptionSetId;
    private String submitInfo;

    public String getSubmitInfo() {
        return submitInfo;
    }

    public void setSubmitInfo(String submitInfo) {
        this.submitInfo = submitInfo;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectOptionSetId() {
        return subjectOptionSetId;
    }

    public void setSubjectOptionSetId(String subjectOptionSetId) {
        this.subjectOptionSetId = subjectOptionSetId;
    }
}
