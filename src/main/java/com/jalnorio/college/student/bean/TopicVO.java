/*
 * Describes one topic as plain data: identifiers, type and type name, the tname text, an analysis,
 * correctItem, two difficulty strings, a list of TopicAnswer rows, a blank answer and the public
 * list sjflptc of TopicItem entries. Accessors read and write fields with no checks or
 * conversions. Nothing here links correctItem to the answer rows or computes any value.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicVO implements Serializable {
    private String type;
    private String assessmentId;
    private String tname;
    private String topicId;
    private String typeName;
    private String analyzeContext;
    private String correctItem;
    private String codeType;
    /**
     * Both difficulty fields are strings, so any numeric comparison needs parsing by the caller.
     */
    private String difficultyLevel;
    private String difficultyCoefficient;
    /**
     * Declared as ArrayList, so setTopicAnswer accepts only that concrete type rather than any
     * List. It stays null until set.
     */
    private ArrayList<TopicAnswer> topicAnswer;
    private String blankAnswer;
    private String assessmentName;
    /**
     * Public with no accessor. It is read and written directly and is null unless assigned.
     */
    public ArrayList<TopicItem> sjflptc;

    public String getBlankAnswer() {
        return blankAnswer;
    }

    public void setBlankAnswer(String blankAnswer) {
        this.blankAnswer = blankAnswer;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public String getAssessmentName() {
        return assessmentName;
    }

    public void setAssessmentName(String assessmentName) {
        this.assessmentName = assessmentName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getAnalyzeContext() {
        return analyzeContext;
    }

    public void setAnalyzeContext(String analyzeContext) {
        this.analyzeContext = analyzeContext;
    }

    public String getCorrectItem() {
        return correctItem;
    }

    public void setCorrectItem(String correctItem) {
        this.correctItem = correctItem;
    }

    public ArrayList<TopicAnswer> getTopicAnswer() {
        return topicAnswer;
    }

    public void setTopicAnswer(ArrayList<TopicAnswer> topicAnswer) {
        this.topicAnswer = topicAnswer;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getDifficultyLevel() {
        return difficultyLevel;
    }

    public void setDifficultyLevel(String difficultyLevel) {
        this.difficultyLevel = difficultyLevel;
    }

    public String getDifficultyCoefficient() {
        return difficultyCoefficient;
    }

    public void setDifficultyCoefficient(String difficultyCoefficient) {
        this.difficultyCoefficient = difficultyCoefficient;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing TopicVO. Its
     * constructor can only be called through an outer instance, as in outer.new TopicAnswer().
     * Java serialization of a TopicAnswer also writes that outer object.
     */
    public class TopicAnswer implements Serializable {
        private String autoId;
        /**
         * Its own topicId, separate from the outer field. Nothing keeps the two equal.
         */
        private String topicId;
        private String determineContent;
        private String dsce;
        private String code;

        public String getAutoId() {
            return autoId;
        }

        public void setAutoId(String autoId) {
            this.autoId = autoId;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getDetermineContent() {
            return determineContent;
        }

        public void setDetermineContent(String determineContent) {
            this.determineContent = determineContent;
        }

        public String getDsce() {
            return dsce;
        }

        public void setDsce(String dsce) {
            this.dsce = dsce;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * Another non-static inner class, with only public fields and no methods. The same
     * enclosing-instance rule as TopicAnswer applies.
     */
    public class TopicItem implements Serializable {
        /**
         * A boxed Long, so it can be null. Unboxing it into a long throws NullPointerException in
         * that case.
         */
        public Long type;
        public String tname;
        public String correctItem;
        /**
         * orderNum and optionNum are primitive ints, so they default to 0 when not set.
         */
        public int orderNum;
        public int optionNum;
        public String uniqueId;
        public String sumbitAnswer;
    }
}
