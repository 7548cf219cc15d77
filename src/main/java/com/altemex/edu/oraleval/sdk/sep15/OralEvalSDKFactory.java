/*
 * start builds a session from a Context, a StartConfig and a callback, and returns it as the
 * handle for stop and cancel. StartConfig gathers the evaluation text, an optional wav path,
 * silence-detection timings, the language mode and the server settings. If no path is given, audio
 * comes from the microphone. Only the constructor that takes a path checks anything, and it fails
 * early with FileNotFoundException when the file cannot be read.
 */
package com.altemex.edu.oraleval.sdk.sep15;

import android.content.Context;

import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;

import java.io.File;
import java.io.FileNotFoundException;

/** 开始一次口语评测 */
public class OralEvalSDKFactory {

	public static IOralEvalSDK start(Context context, StartConfig cfg, IOralEvalSDK.ICallback cb) {
		return new OralEvalSDK(context, cfg, cb);
	}

	/** 评测配置：文本、音频来源（文件或麦克风）、静音检测、服务器地址 */
	public static class StartConfig {
		private String oralText;
		/**
		 * Null means the session records from the microphone instead of reading a file.
		 */
		private String audioFilePath;
		private boolean vadEnable;
		/**
		 * When VAD is on, this many milliseconds of silence after speech end recording with
		 * VoiceEnd.
		 */
		private int vadAfterMs;
		/**
		 * When VAD is on, this many milliseconds of silence before any speech end recording with
		 * NoVoice.
		 */
		private int vadBeforeMs;
		private boolean bufferLog;
		private boolean mp3Audio;
		/**
		 * Defaults to English; OnlineCH also selects the Chinese default host when online_ip is
		 * empty.
		 */
		private OralEvalEnum oralEvalMode = OralEvalEnum.OnlineUS;
		private boolean useOfflineWhenFailedToConnectToServer;
		private float scoreAdjuest;
		private int serviceType;
		private String uid;
		/**
		 * If this is null or empty, the session uses the current pooled host for the chosen
		 * language.
		 */
		private String online_ip;
		private String host_ip;
		/**
		 * In milliseconds; zero or a negative value makes the session use 15000 ms.
		 */
		private int socket_timeout;
		private boolean asyncRecognize;

		/** 从麦克风录音评测 */
		public StartConfig(String oralText) {
			this.oralText = oralText;
		}

		/** 评测音频文件（16位单声道PCM的wav） */
		public StartConfig(String oralText, String audioFilePath) throws FileNotFoundException {
			// This checks only that the file can be read; the wav header is parsed later, when the
			// session opens the file.
			if (!new File(audioFilePath).canRead()) {
				throw new FileNotFoundException(audioFilePath);
			}
			this.oralText = oralText;
			this.audioFilePath = audioFilePath;
		}

		public String getOralText() {
			return oralText;
		}

		public void setOralText(String oralText) {
			this.oralText = oralText;
		}

		public String getAudioFilePath() {
			return audioFilePath;
		}

		public boolean isVadEnable() {
			return vadEnable;
		}

		public void setVadEnable(boolean vadEnable) {
			this.vadEnable = vadEnable;
		}

		public int getVadAfterMs() {
			return vadAfterMs;
		}

		public void setVadAfterMs(int vadAfterMs) {
			this.vadAfterMs = vadAfterMs;
		}

		public int getVadBeforeMs() {
			return vadBeforeMs;
		}

		public void setVadBeforeMs(int vadBeforeMs) {
			this.vadBeforeMs = vadBeforeMs;
		}

		public boolean isBufferLog() {
			return bufferLog;
		}

		public void setBufferLog(boolean bufferLog) {
			this.bufferLog = bufferLog;
		}

		public void setMp3Audio(boolean mp3Audio) {
			this.mp3Audio = mp3Audio;
		}

		public OralEvalEnum getOralEvalMode() {
			return oralEvalMode;
		}

		public void setOralEvalMode(OralEvalEnum oralEvalMode) {
			this.oralEvalMode = oralEvalMode;
		}

		public void set_useOfflineWhenFailedToConnectToServer(boolean use) {
			this.useOfflineWhenFailedToConnectToServer = use;
		}

		public void setScoreAdjuest(float scoreAdjuest) {
			this.scoreAdjuest = scoreAdjuest;
		}

		public void setServiceType(int serviceType) {
			this.serviceType = serviceType;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getOnline_ip() {
			return online_ip;
		}

		/** 评测服务器地址（host或host:port），代替默认地址 */
		public void setOnline_ip(String online_ip) {
			this.online_ip = online_ip;
		}

		public String getHost_ip() {
			return host_ip;
		}

		/** HTTP代理地址（ip或ip:port） */
		public void setHost_ip(String host_ip) {
			this.host_ip = host_ip;
		}

		public int getSocket_timeout() {
			return socket_timeout;
		}

		public void setSocket_timeout(int socket_timeout) {
			this.socket_timeout = socket_timeout;
		}

		public void setAsyncRecognize(boolean asyncRecognize) {
			this.asyncRecognize = asyncRecognize;
		}
	}
}
