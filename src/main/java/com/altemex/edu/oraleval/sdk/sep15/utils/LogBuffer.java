/*
 * A process-wide log sink reached through the static ONE. Each entry goes to Logcat and, when
 * buffering is on, is also kept as a timestamped line. SETONE replaces ONE, so entries logged
 * before the swap stay in the old buffer.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import android.util.Log;

/**
 * 评测日志：写入 Logcat，开启缓存时同时留在内存里供 getString 取出
 */
public class LogBuffer {

    public static LogBuffer ONE = new LogBuffer(false);

    /**
     * Null when buffering is off, so append does nothing and getString returns an empty string.
     */
    private final StringBuffer buffer;

    private LogBuffer(boolean buffered) {
        buffer = buffered ? new StringBuffer() : null;
    }

    /** 每次评测开始时换一个新的日志 */
    public static void SETONE(boolean buffered) {
        ONE = new LogBuffer(buffered);
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
        append("D", tag, msg);
    }

    public void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
        append("E", tag, msg + (tr == null ? "" : " " + tr));
    }

    private void append(String level, String tag, String msg) {
        if (buffer != null) {
            // Each line holds the time in milliseconds, the level, the tag and the message, for
            // example "<millis> D/Arbitrator: event exStop".
            buffer.append(System.currentTimeMillis()).append(' ').append(level).append('/')
                    .append(tag).append(": ").append(msg).append('\n');
        }
    }

    public String getString() {
        return buffer == null ? "" : buffer.toString();
    }
}
