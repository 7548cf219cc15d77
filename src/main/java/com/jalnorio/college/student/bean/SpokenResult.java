/*
 * Models the summary of a spoken-answer evaluation as plain data: submission counts, the lowest,
 * average and highest score, and one SpokenUser entry per person. Each SpokenUser may carry a
 * SpokenUserResult with an overall score, nine per-aspect scores and a list of SpokenDetail rows.
 * Three Gson @SerializedName annotations let the nested classes read JSON keys that differ from
 * their field names, and every other field is matched by its own name. Counts and score statistics
 * are stored exactly as set. SpokenUser.isSubmit is the only method that derives a value from
 * another field.
 */
package com.jalnorio.college.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level container. The nested types below are static, so they can be created without an
 * instance of it.
 */
public class SpokenResult {
    /**
     * Stored independently of evaluationResult. Nothing here recounts the list, so commitCount
     * plus notCommitCount need not equal its size unless the source supplies matching values.
     */
    private int commitCount;
    private int notCommitCount;
    /**
     * The three statistics are kept as given, and avgScore is not recomputed from the per-user
     * scores. With no data, all three stay at the double default of 0.0.
     */
    private double minScore;
    private double avgScore;
    private double maxScore;
    /**
     * Has no initial value, so it is null until set or filled. Code that iterates it must check
     * for null first.
     */
    private List<SpokenUser> evaluationResult;

    @Override
    public String toString() {
        // Embeds evaluationResult through List.toString, which calls SpokenUser.toString and so on
        // down to each SpokenDetail. The text therefore grows with every user and every detail
        // row.
        return "SpokenResult{" +
                "commitCount=" + commitCount +
                ", notCommitCount=" + notCommitCount +
                ", minScore=" + minScore +
                ", avgScore=" + avgScore +
                ", maxScore=" + maxScore +
                ", evaluationResult=" + evaluationResult +
                '}';
    }

    public int getCommitCount() {
        return commitCount;
    }

    public void setCommitCount(int commitCount) {
        this.commitCount = commitCount;
    }

    public int getNotCommitCount() {
        return notCommitCount;
    }

    public void setNotCommitCount(int notCommitCount) {
        this.notCommitCount = notCommitCount;
    }

    public double getMinScore() {
        return minScore;
    }

    public void setMinScore(double minScore) {
        this.minScore = minScore;
    }

    public double getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(double avgScore) {
        this.avgScore = avgScore;
    }

    public double getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(double maxScore) {
        this.maxScore = maxScore;
    }

    public List<SpokenUser> getEvaluationResult() {
        return evaluationResult;
    }

    public void setEvaluationResult(List<SpokenUser> evaluationResult) {
        this.evaluationResult = evaluationResult;
    }

    /**
     * One row of a user's result. It holds tname, the submitted answer, a score and a sort value,
     * and is listed in SpokenUserResult.mSpokenDetailList.
     */
    public static class SpokenDetail implements Serializable {

        /**
         * Gson fills this from the JSON key evaluation_answer_id. The accessors drop the m prefix,
         * as in getEvaluationAnswerId.
         */
        @SerializedName("evaluation_answer_id")
        private String mEvaluationAnswerId;
        private String tname;
        private String submitAnswer;
        /**
         * Read from the key tscore, not mScore. getScore and setScore expose it.
         */
        @SerializedName("tscore")
        private double mScore;
        /**
         * A long ordering value. Nothing in this class sorts by it, so any ordering is up to the
         * code that reads the list.
         */
        private long sort;

        @Override
        public String toString() {
            return "SpokenDetail{" +
                    "mEvaluationAnswerId='" + mEvaluationAnswerId + '\'' +
                    ", tname='" + tname + '\'' +
                    ", submitAnswer='" + submitAnswer + '\'' +
                    ", mScore=" + mScore +
                    ", sort=" + sort +
                    '}';
        }

        public String getEvaluationAnswerId() {
            return mEvaluationAnswerId;
        }

        public void setEvaluationAnswerId(String evaluationAnswerId) {
            mEvaluationAnswerId = evaluationAnswerId;
        }

        public String getTname() {
            return tname;
        }

        public void setTname(String tname) {
            this.tname = tname;
        }

        public String getSubmitAnswer() {
            return submitAnswer;
        }

        public void setSubmitAnswer(String submitAnswer) {
            this.submitAnswer = submitAnswer;
        }

        public double getScore() {
            return mScore;
        }

        public void setScore(double score) {
            mScore = score;
        }

        public long getSort() {
            return sort;
        }

        public void setSort(long sort) {
            this.sort = sort;
        }
    }

    /**
     * A user's evaluated answer: uniqueId and createTime, the overall score, nine per-aspect
     * scores from integrity through soundPronunciation, and the per-row details.
     */
    public static class SpokenUserResult implements Serializable {
        private String uniqueId;
        /**
         * A long holding whatever numeric time value the source sends. The class applies no unit
         * or conversion.
         */
        private long createTime;
        /**
         * The overall score is stored separately from the aspect scores below. Nothing here
         * combines them into it.
         */
        private double score;
        private double integrity;
        private double fluency;
        private double standard;
        private double accuracy;
        private double sound;
        private double tone;
        private double consonant;
        private double vowel;
        private double soundPronunciation;

        /**
         * Filled from the JSON key evaluationAnswerDetaileds. It stays null when that key is
         * absent and becomes an empty list when the array is empty.
         */
        @SerializedName("evaluationAnswerDetaileds")
        private List<SpokenDetail> mSpokenDetailList;

        @Override
        public String toString() {
            return "SpokenUserResult{" +
                    "uniqueId='" + uniqueId + '\'' +
                    ", createTime=" + createTime +
                    ", score=" + score +
                    ", integrity=" + integrity +
                    ", fluency=" + fluency +
                    ", standard=" + standard +
                    ", accuracy=" + accuracy +
                    ", sound=" + sound +
                    ", tone=" + tone +
                    ", consonant=" + consonant +
                    ", vowel=" + vowel +
                    ", soundPronunciation=" + soundPronunciation +
                    ", mSpokenDetailList=" + mSpokenDetailList +
                    '}';
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public double getIntegrity() {
            return integrity;
        }

        public void setIntegrity(double integrity) {
            this.integrity = integrity;
        }

        public double getFluency() {
            return fluency;
        }

        public void setFluency(double fluency) {
            this.fluency = fluency;
        }

        public double getStandard() {
            return standard;
        }

        public void setStandard(double standard) {
            this.standard = standard;
        }

        public double getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(double accuracy) {
            this.accuracy = accuracy;
        }

        public double getSound() {
            return sound;
        }

        public void setSound(double sound) {
            this.sound = sound;
        }

        public double getTone() {
            return tone;
        }

        public void setTone(double tone) {
            this.tone = tone;
        }

        public double getConsonant() {
            return consonant;
        }

        public void setConsonant(double consonant) {
            this.consonant = consonant;
        }

        public double getVowel() {
            return vowel;
        }

        public void setVowel(double vowel) {
            this.vowel = vowel;
        }

        public double getSoundPronunciation() {
            return soundPronunciation;
        }

        public void setSoundPronunciation(double soundPronunciation) {
            this.soundPronunciation = soundPronunciation;
        }

        public List<SpokenDetail> getSpokenDetailList() {
            return mSpokenDetailList;
        }

        public void setSpokenDetailList(List<SpokenDetail> spokenDetailList) {
            mSpokenDetailList = spokenDetailList;
        }
    }

    /**
     * One person in the result list. It carries identity fields and, when present, their
     * SpokenUserResult.
     */
    public static class SpokenUser {
        private String autoId;
        private String uniqueId;
        private String schoolId;
        private String userName;
        private String realName;
        private String photoUrl;
        /**
         * Null marks a user without an answer, and isSubmit relies on that.
         */
        private SpokenUserResult evaluationAnswer;

        /**
         * Derives submission purely from whether evaluationAnswer is present. A user whose answer
         * object is null returns false. Any non-null object returns true, even one with every
         * score at 0.0.
         */
        public boolean isSubmit() {
            return evaluationAnswer != null;
        }

        @Override
        public String toString() {
            // Includes evaluationAnswer, so a submitted user's text also contains the full
            // SpokenUserResult and its detail list. An unsubmitted user shows
            // evaluationAnswer=null.
            return "SpokenUser{" +
                    "autoId='" + autoId + '\'' +
                    ", uniqueId='" + uniqueId + '\'' +
                    ", schoolId='" + schoolId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", realName='" + realName + '\'' +
                    ", photoUrl='" + photoUrl + '\'' +
                    ", evaluationAnswer=" + evaluationAnswer +
                    '}';
        }

        public String getAutoId() {
            return autoId;
        }

        public void setAutoId(String autoId) {
            this.autoId = autoId;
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

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public SpokenUserResult getEvaluationAnswer() {
            return evaluationAnswer;
        }

        public void setEvaluationAnswer(SpokenUserResult evaluationAnswer) {
            this.evaluationAnswer = evaluationAnswer;
        }
    }
}
