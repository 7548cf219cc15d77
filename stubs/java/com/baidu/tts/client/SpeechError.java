// Stand-in for the Baidu TTS SDK's error type (com.baidu.tts.client.SpeechError), the one Baidu type the
// app names: MySpeaker, written on Android's TextToSpeech, reports its errors with it.
package com.baidu.tts.client;

/** 朗读错误：错误码与说明 */
public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "SpeechError(" + code + ", " + description + ")";
    }
}
