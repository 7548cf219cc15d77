/*
 * Carries one request to the spoken exercise activity over the event bus: the event type picks the
 * action, and only GET_ITEM_SCORE reads the answer path, score and position, which stay null, 0
 * and 0 unless set.
 */
package com.jalnorio.college.student.newIncreased.spokenExercise;

final class ExerciseEvent {
    enum EventType {
        TO_LAST,
        TO_NEXT,
        GET_ITEM_SCORE
    }

    /**
     * Fixed at construction, while the other three fields are set afterwards through their
     * setters.
     */
    private final EventType mEventType;
    private String mAnswerPath;
    private float mScore;
    /**
     * Index into the activity's detail list; nothing here checks its range.
     */
    private int mPosition;

    ExerciseEvent(EventType eventType) {
        mEventType = eventType;
    }

    EventType getEventType() {
        return mEventType;
    }

    public String getAnswerPath() {
        return mAnswerPath;
    }

    public void setAnswerPath(String answerPath) {
        mAnswerPath = answerPath;
    }

    public float getScore() {
        return mScore;
    }

    public void setScore(float score) {
        mScore = score;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public String toString() {
        return "ExerciseEvent{" +
                "mEventType=" + mEventType +
                ", mAnswerPath='" + mAnswerPath + '\'' +
                ", mScore=" + mScore +
                ", mPosition=" + mPosition +
                '}';
    }

}
