/*
 * Press-and-hold voice recorder: a long press starts an AMR recording into a new file, and lifting
 * or cancelling the touch stops it. A successful start broadcasts state 3. A stop either discards
 * the recording as too short (state 1) or finishes it (state 4 and the finish callback). A
 * non-null recorder marks a running recording.
 */
package com.jalnorio.college.student.view;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.UUID;

/**
 * 按住录音：长按开始，松开结束；录音状态以广播 audio.record.receiver.action（state 1 过短、3 开始、4 结束）发出
 */
public class AudioRecordButton extends Button {

	private static final String ACTION = "audio.record.receiver.action";

	/** 短于此秒数的录音作废 */
	private static final float MIN_SECONDS = 1f;

	/** 录音状态：0 无状态，2 停止 */
	public interface AudioIsRecordingListener {
		void onRecording(int state);
	}

	/** 录音完成：时长（秒）与文件路径 */
	public interface AudioFinishRecorderListener {
		void onFinished(float seconds, String filePath);
	}

	private AudioIsRecordingListener isRecordingListener;
	private AudioFinishRecorderListener finishRecorderListener;
	private MediaRecorder recorder;
	private File file;
	private long startTime;

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				startRecording();
				return true;
			}
		});
	}

	public void setAudioIsRecordingListener(AudioIsRecordingListener listener) {
		isRecordingListener = listener;
	}

	public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
		finishRecorderListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Touch down only reports state 0. Up or cancel stops only while recorder is non-null,
		// which holds only after a successful start, so a short tap or a failed start stops
		// nothing.
		if (action == MotionEvent.ACTION_DOWN && isEnabled() && isRecordingListener != null) {
			isRecordingListener.onRecording(0);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && recorder != null) {
			stopRecording();
		}
		// Every event goes on to Button, which keeps its long-press detection, and that detection
		// is what starts recording.
		return super.onTouchEvent(event);
	}

	/**
	 * 录到 SD 卡 recorder_audios 目录下的新 amr 文件
	 */
	private void startRecording() {
		File dir = new File(Environment.getExternalStorageDirectory(), "recorder_audios");
		file = new File(dir, UUID.randomUUID() + ".amr");
		recorder = new MediaRecorder();
		try {
			dir.mkdirs();
			file.createNewFile();
			// MediaRecorder needs this order: source, output format, encoder, output file, then
			// prepare and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Any setup failure drops the half-built recorder and the empty file and broadcasts
			// nothing, leaving recorder null.
			recorder.release();
			recorder = null;
			file.delete();
			return;
		}
		startTime = SystemClock.elapsedRealtime();
		sendState(3);
	}

	private void stopRecording() {
		float seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f;
		try {
			// stop() throws when no valid audio was captured; setting seconds to 0 sends such a
			// recording down the too-short path.
			recorder.stop();
		} catch (RuntimeException e) {
			// 没有录到声音
			seconds = 0;
		}
		recorder.release();
		recorder = null;
		// Example: a 0.6 s hold is under 1, so the file is deleted and state 1 is sent. A 2.3 s
		// hold sends state 4 and reports 2.3 with the path; both then report 2 to the recording
		// listener.
		if (seconds < MIN_SECONDS) {
			file.delete();
			sendState(1);
		} else {
			sendState(4);
			if (finishRecorderListener != null) {
				finishRecorderListener.onFinished(seconds, file.getAbsolutePath());
			}
		}
		if (isRecordingListener != null) {
			isRecordingListener.onRecording(2);
		}
	}

	private void sendState(int state) {
		Intent intent = new Intent(ACTION);
		// Limiting the broadcast to this app's package keeps it from reaching other apps.
		intent.setPackage(getContext().getPackageName());
		intent.putExtra("state", state);
		getContext().sendBroadcast(intent);
	}
}
