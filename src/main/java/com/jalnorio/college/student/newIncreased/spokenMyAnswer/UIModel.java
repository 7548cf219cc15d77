/*
 * Holds the list of SpokenItem rows the screen shows. The activity builds it once in initData, and
 * the Adapter reads and updates that same list.
 */
package com.jalnorio.college.student.newIncreased.spokenMyAnswer;

import java.util.List;

final class UIModel {

    private List<SpokenItem> mSpokenItems;

    UIModel(List<SpokenItem> items) {
        mSpokenItems = items;
    }

    public List<SpokenItem> getSpokenItems() {
        return mSpokenItems;
    }

    public void setSpokenItems(List<SpokenItem> spokenItems) {
        mSpokenItems = spokenItems;
    }

    /**
     * One row's display state: prompt text, score, whether the answer has audio, and whether it is
     * playing.
     */
    static class SpokenItem {
        private String mContent;
        private double mScore;
        /**
         * Set through updateSpeakItem around playback; when true, the Adapter shows the stop icon.
         */
        private boolean speaking = false;
        /**
         * False hides the speak icon; initData sets it true only when the answer is non-empty.
         */
        private boolean speakEnable = false;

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
