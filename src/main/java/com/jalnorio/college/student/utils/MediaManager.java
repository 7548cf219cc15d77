/*
 * Plays one audio file at a time through a static MediaPlayer and can drive a round progress bar
 * from a timer. Every new play first releases the previous player and timer. The progress form
 * relies on the player being stored only after a successful start. A failed start leaves it null,
 * and then no timer is started.
 */
package com.jalnorio.college.student.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.jalnorio.college.student.view.RoundProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放语音：同一时间只播一段，可带圆形进度
 */
public class MediaManager {

	private static MediaPlayer mMediaPlayer;

	/** 刷新进度的计时器，新的播放开始前由调用方取消 */
	public static Timer mTimer;

	/**
	 * 播放文件，先停掉正在播放的
	 */
	public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
		release();
		MediaPlayer player = new MediaPlayer();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(onCompletionListener);
			player.setDataSource(filePath);
			player.prepare();
			player.start();
			// Stored only after start succeeds. On failure the new player is released, and
			// mMediaPlayer stays null because release cleared it above.
			mMediaPlayer = player;
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
		}
	}

	/**
	 * 播放文件，进度（0-100）画在 progressBar 上
	 */
	public static void playSound(final RoundProgressBar progressBar, String filePath,
								 MediaPlayer.OnCompletionListener onCompletionListener) {
		playSound(filePath, onCompletionListener);
		final MediaPlayer player = mMediaPlayer;
		if (player == null) {
			return;
		}
		progressBar.setMax(100);
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					// The identity check stops an old task from drawing once a newer player
					// replaces this one. At 1500 ms of 6000 ms the bar shows 25.
					if (player == mMediaPlayer && player.isPlaying() && player.getDuration() > 0) {
						progressBar.setProgress(player.getCurrentPosition() * 100 / player.getDuration());
					}
				} catch (IllegalStateException e) {
					// Calls on a released player throw IllegalStateException, and the task then
					// cancels itself.
					cancel();
				}
			}
		}, 0, 100);
	}

	public static boolean isPlaying() {
		try {
			return mMediaPlayer != null && mMediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			// A released player throws here, which counts as not playing.
			return false;
		}
	}

	/**
	 * 停止播放并释放
	 */
	public static void release() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
