/*
 * Plays one audio file at a time through a single MediaPlayer kept in static fields, and tells
 * registered listeners when playback ends or fails. playSound builds the player on first use or
 * resets the existing one, then sets the music stream, source and completion callback, prepares
 * and starts. pause, resume, stop and release all act on that shared player. Both callbacks notify
 * every listener first and then reset the player, so it needs a new playSound to play again.
 */
package com.jalnorio.college.student.newIncreased.util;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器帮助市
 */


public class MediaHelper {

    /**
     * Duplicates are allowed, and each copy is notified once per event.
     */
    private static final List<OnFinishListener> sFinishListener = new ArrayList<>();

    private static MediaPlayer sMediaPlayer;
    private static MediaPlayer.OnCompletionListener sOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            for (OnFinishListener listener : sFinishListener) {
                listener.onComplete();
            }
            if (sMediaPlayer != null) {
                sMediaPlayer.reset();
            }
        }
    };

    /**
     * Resets after notifying so the player returns to the idle state.
     */
    private static MediaPlayer.OnErrorListener sOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            for (OnFinishListener listener : sFinishListener) {
                listener.onError();
            }
            if (sMediaPlayer != null) {
                sMediaPlayer.reset();
            }
            return false;
        }
    };

    private static boolean sPausing = false;

    /**
     * 播放提示音，播放音文件
     *
     * @param filePath 文件路径
     */
    public static void playSound(String filePath) throws Exception {
        if (sMediaPlayer == null) {
            sMediaPlayer = new MediaPlayer();
            // The error callback is set only when the player is created, while the completion
            // callback is set again on every call.
            sMediaPlayer.setOnErrorListener(sOnErrorListener);
        } else {
            // Reset puts a reused player back to idle; without it setDataSource on a started
            // player throws IllegalStateException.
            sMediaPlayer.reset();
        }
        // Before API 21 only the stream-type setter exists; from 21 the same music stream is
        // passed through AudioAttributes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            sMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            sMediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build());
        }
        sMediaPlayer.setOnCompletionListener(sOnCompletionListener);
        sMediaPlayer.setDataSource(filePath);
        // prepare blocks the calling thread until the file is ready; errors from setDataSource or
        // prepare go to the caller.
        sMediaPlayer.prepare();
        sMediaPlayer.start();
    }

    /**
     * 暂停播放
     */
    public static void pause() {
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            sMediaPlayer.pause();
            // The flag is set only when playback was actually stopped here, so resume does nothing
            // without a real pause.
            sPausing = true;
        }
    }

    /**
     * 继续播放
     */
    public static void resume() {
        if (sMediaPlayer != null && sPausing) {
            sMediaPlayer.start();
            sPausing = false;
        }
    }

    /**
     * 停止播放
     */
    public static void stop() {
        if (sMediaPlayer != null) {
            sMediaPlayer.reset();
        }
        // Clearing the flag keeps a later resume from starting a reset player.
        sPausing = false;
    }

    /**
     * 完全释放播放器控件
     */
    public static void release() {
        if (sMediaPlayer != null) {
            sMediaPlayer.stop();
            sMediaPlayer.reset();
            sMediaPlayer.release();
            // With the field nulled, the next playSound builds a fresh player.
            sMediaPlayer = null;
        }
    }

    /**
     * 是否正在播放
     *
     * @return boolean 是否正在播放
     */
    public static boolean isPlaying() {
        return sMediaPlayer != null && sMediaPlayer.isPlaying();
    }

    public static void addFinishListener(OnFinishListener finishListener) {
        sFinishListener.add(finishListener);
    }

    public static void removeFinishListener(OnFinishListener finishListener) {
        // remove drops only the first matching entry.
        if (sFinishListener.contains(finishListener)) {
            sFinishListener.remove(finishListener);
        }
    }

    public interface OnFinishListener {
        void onComplete();

        void onError();
    }

}
