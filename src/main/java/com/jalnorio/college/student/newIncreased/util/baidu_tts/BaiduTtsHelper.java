/*
 * Keeps one shared speaker. initSpeaker or getSpeaker creates it on first use, and release shuts
 * it down and clears it, so the next get builds a new one.
 */
package com.jalnorio.college.student.newIncreased.util.baidu_tts;

import android.content.Context;

import com.jalnorio.college.student.newIncreased.util.baidu_tts.control.MySpeaker;

/**
 * 朗读原文：各练习页共用一个朗读器，由练习页面创建和释放
 */
public class BaiduTtsHelper {

    private static MySpeaker sSpeaker;

    public static void initSpeaker(Context context) {
        getSpeaker(context);
    }

    public static MySpeaker getSpeaker(Context context) {
        if (sSpeaker == null) {
            // The application context is used, so the shared speaker holds no reference to the
            // calling screen.
            sSpeaker = new MySpeaker(context.getApplicationContext());
        }
        return sSpeaker;
    }

    public static void release() {
        if (sSpeaker != null) {
            sSpeaker.release();
            sSpeaker = null;
        }
    }
}
