/*
 * Holds one submitted answer as three public strings. The accessors use other names (getTopId,
 * getSubmitAnswer, getSubmitMetaId), so anything reading fields by name sees topicId,
 * sumbitAnswerJson and sumbitMetaIdJson.
 */
package com.jalnorio.college.student.bean;

public class SubjectiveItem {

    public String topicId;
    public String sumbitAnswerJson;
    public String sumbitMetaIdJson;

    public String getTopId() {
        return topicId;
    }

    public void setTopId(String topId) {
        this.topicId = topId;
    }

    public String getSubmitAnswer() {
        return sumbitAnswerJson;
    }

    public void setSubmitAnswer(String submitAnswer) {
        this.sumbitAnswerJson = submitAnswer;
    }

    public String getSubmitMetaId() {
        return sumbitMetaIdJson;
    }

    public void setSubmitMetaId(String submitMetaId) {
        this.sumbitMetaIdJson = submitMetaId;
    }
}
