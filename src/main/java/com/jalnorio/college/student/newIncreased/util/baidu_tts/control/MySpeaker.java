/*
 * Wraps Android TextToSpeech and forwards utterance start, finish and error events to one
 * replaceable listener. Each speak call takes the next numeric utterance id and drops any speech
 * still queued. It picks Chinese when the text contains a CJK ideograph and US English otherwise.
 * Engine errors and rejected speak calls both reach the listener as SpeechError objects.
 */
package com.jalnorio.college.student.newIncreased.util.baidu_tts.control;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.baidu.tts.client.SpeechError;

import java.util.Locale;

/**
 * 朗读器（Android TextToSpeech），中文原文用中文朗读，其余用英语
 */
public class MySpeaker {

    private final TextToSpeech mTts;
    /**
     * Each callback reads the listener once into a local, so clearing it between the null check
     * and the call cannot cause a null dereference.
     */
    private volatile SpeakListener mListener;
    private int mUtteranceId;

    public MySpeaker(Context context) {
        mTts = new TextToSpeech(context, null);
        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                SpeakListener listener = mListener;
                if (listener != null) {
                    listener.onSpeakStart(utteranceId);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                SpeakListener listener = mListener;
                if (listener != null) {
                    listener.onSpeakFinish(utteranceId);
                }
            }

            // The old single-argument error form is reported with the generic ERROR code.
            @Override
            public void onError(String utteranceId) {
                error(utteranceId, TextToSpeech.ERROR);
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                error(utteranceId, errorCode);
            }
        });
    }

    public void speak(String text) {
        // Ids count up from 1 per instance: the first call uses "1", the second "2".
        String utteranceId = String.valueOf(++mUtteranceId);
        // "你好 world" contains a character in the range and is spoken in Chinese; "hello" falls
        // back to US English.
        mTts.setLanguage(text.matches(".*[\\u4e00-\\u9fa5].*") ? Locale.CHINA : Locale.US);
        // QUEUE_FLUSH discards anything playing or queued. A non-SUCCESS return is reported
        // through the listener under the same id.
        if (mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId) != TextToSpeech.SUCCESS) {
            error(utteranceId, TextToSpeech.ERROR);
        }
    }

    public void stop() {
        mTts.stop();
    }

    public void setSpeakListener(SpeakListener listener) {
        mListener = listener;
    }

    public void release() {
        // The listener is cleared first, so the caller gets no callbacks during stop and shutdown;
        // the instance cannot speak afterwards.
        mListener = null;
        mTts.stop();
        mTts.shutdown();
    }

    private void error(String utteranceId, int code) {
        SpeakListener listener = mListener;
        if (listener != null) {
            listener.onSpeakError(utteranceId, new SpeechError(code, "TextToSpeech error " + code));
        }
    }

    public interface SpeakListener {
        void onSpeakStart(String utteranceId);

        void onSpeakFinish(String utteranceId);

        void onSpeakError(String utteranceId, SpeechError error);
    }
}
