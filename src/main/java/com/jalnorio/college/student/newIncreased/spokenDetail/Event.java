/*
 * Immutable pair of a list position and a speaking flag, which the activity uses to update one
 * row's speak icon.
 */
package com.jalnorio.college.student.newIncreased.spokenDetail;

final class Event {
    private final int mPosition;

    private final boolean mSpeaking;

    Event(int position, boolean speaking) {
        mPosition = position;
        mSpeaking = speaking;
    }

    int getPosition() {
        return mPosition;
    }

    boolean isSpeaking() {
        return mSpeaking;
    }
}
