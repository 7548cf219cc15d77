/*
 * Holds the scores and per-question rows shown on the spoken-assessment detail screen. A UIModel
 * is built only through its nested Builder: each builder setter stores one value and returns the
 * builder for chaining, and build() copies the values into a new model that has getters and no
 * setters. SpokenItem is the one mutable part; it carries a question's text, its score and two
 * flags, speaking and speakEnable, that can be changed after the model is built.
 */
package com.jalnorio.college.student.newIncreased.spokenDetail;

import java.util.List;

/**
 * 口语详情
 */

final class UIModel {

    private double mScore;  // 总分
    private double mSound;  // 语音
    private double mTone;   // 语调
    private double mConsonant;  // 辅音
    private double mSoundPronunciation;
    private double mIntegrity;  // 完整性
    private double mFluency;    // 流畅度
    private double mStandard;
    private double mAccuracy;   // 准确度
    private double mVowel;
    /**
     * Stored by reference from the builder, not copied, so changes made later to the passed list
     * show through this getter; it stays null when spokenItems was never called.
     */
    private List<SpokenItem> mSpokenItems;

    /**
     * Copies every builder field once, so setters called on the builder after build() do not
     * change this model, except through the shared list.
     */
    private UIModel(Builder builder) {
        this.mScore = builder.mScore;
        this.mSound = builder.mSound;
        this.mTone = builder.mTone;
        this.mConsonant = builder.mConsonant;
        this.mSoundPronunciation = builder.mSoundPronunciation;
        this.mIntegrity = builder.mIntegrity;
        this.mFluency = builder.mFluency;
        this.mStandard = builder.mStandard;
        this.mAccuracy = builder.mAccuracy;
        this.mVowel = builder.mVowel;
        this.mSpokenItems = builder.mSpokenItems;
    }

    public double getScore() {
        return mScore;
    }

    public double getSound() {
        return mSound;
    }

    public double getTone() {
        return mTone;
    }

    public double getConsonant() {
        return mConsonant;
    }

    public double getVowel() {
        return mVowel;
    }

    public double getSoundPronunciation() {
        return mSoundPronunciation;
    }

    public double getIntegrity() {
        return mIntegrity;
    }

    public double getFluency() {
        return mFluency;
    }

    public double getStandard() {
        return mStandard;
    }

    public double getAccuracy() {
        return mAccuracy;
    }

    public List<SpokenItem> getSpokenItems() {
        return mSpokenItems;
    }

    /**
     * Fields that are never set keep Java defaults: 0.0 for each score and null for the item list.
     * Setters can be called in any order and more than once; the last value wins.
     */
    static class Builder {
        private double mScore;  // 总分
        private double mSound;  // 语音
        private double mTone;   // 语调
        private double mConsonant;  // 辅音 声母
        private double mVowel;      // 元音 韵母
        private double mSoundPronunciation;
        private double mIntegrity;  // 完整性
        private double mFluency;    // 流畅度
        private double mStandard;
        private double mAccuracy;   // 准确度
        private List<SpokenItem> mSpokenItems;

        Builder score(double score) {
            mScore = score;
            return this;
        }

        Builder sound(double sound) {
            mSound = sound;
            return this;
        }

        Builder tone(double tone) {
            mTone = tone;
            return this;
        }

        Builder consonant(double consonant) {
            mConsonant = consonant;
            return this;
        }

        Builder vowel(double vowel) {
            mVowel = vowel;
            return this;
        }

        Builder soundPronunciation(double soundPronunciation) {
            mSoundPronunciation = soundPronunciation;
            return this;
        }

        Builder integrity(double integrity) {
            mIntegrity = integrity;
            return this;
        }

        Builder fluency(double fluency) {
            mFluency = fluency;
            return this;
        }

        Builder standard(double standard) {
            mStandard = standard;
            return this;
        }

        Builder accuracy(double accuracy) {
            mAccuracy = accuracy;
            return this;
        }

        Builder spokenItems(List<SpokenItem> spokenItems) {
            mSpokenItems = spokenItems;
            return this;
        }

        /**
         * Each call makes a new model from the builder's current values, and successive models
         * built from one builder share the same item list instance.
         */
        UIModel build() {
            return new UIModel(this);
        }
    }

    // 单条口语题目
    static class SpokenItem {
        /**
         * One row of the question list; ViewModel.getUIModel fills it in the same order as the
         * server's detail list, so a row's index can be used to find its source detail.
         */
        private String mContent;
        private double mScore;
        /**
         * Starts false, and only setSpeaking changes it; nothing in this file keeps it in step
         * with actual playback.
         */
        private boolean speaking = false;
        /**
         * ViewModel sets this to true only when the detail's submitted answer is a non-empty
         * string.
         */
        private boolean speakEnable = false;    // 是否可以点击听音频

        public boolean isSpeakEnable() {
            return speakEnable;
        }

        public void setSpeakEnable(boolean speakEnable) {
            this.speakEnable = speakEnable;
        }

        public boolean isSpeaking() {
            return speaking;
        }

        public void setSpeaking(boolean speaking) {
            this.speaking = speaking;
        }

        public String getContent() {
            return mContent;
        }

        public void setContent(String content) {
            mContent = content;
        }

        public double getScore() {
            return mScore;
        }

        public void setScore(double score) {
            mScore = score;
        }
    }

}
