/*
 * The public contract of one oral-evaluation session. The caller holds the returned session to
 * stop or cancel it. It receives start, audio, volume and outcome events through ICallback, and
 * each session ends in a result, an error or a cancel.
 */
package com.altemex.edu.oraleval.sdk.sep15;

/** 一次口语评测会话 */
public interface IOralEvalSDK {

	/** 结束录音，等待评测结果（经 onStop 返回） */
	void stop();

	/** 取消评测（经 onCancel 返回） */
	void cancel();

	String getLog();

	void join();

	/** 离线评测的错误；本SDK只有在线评测 */
	enum OfflineSDKError {
		NOERROR
	}

	/** 录音结束的原因 */
	enum EndReason {
		UserAction, VoiceEnd, NoVoice, AudioEnd
	}

	/** 评测回调，在SDK的线程上调用 */
	interface ICallback {
		/**
		 * Arbitrator passes a counter shared by all sessions, so the first session gets 1 and each
		 * later one gets the next value.
		 */
		void onStart(IOralEvalSDK oe, int audioId);

		void onError(IOralEvalSDK oe, SDKError err, OfflineSDKError offlineSDKError);

		void onStop(IOralEvalSDK oe, String result, boolean offLine, String url, EndReason stopType);

		void onVolume(IOralEvalSDK oe, int vol);

		void onAudioData(IOralEvalSDK oe, byte[] audioData, int offset, int len);

		void onOpusData(IOralEvalSDK oe, byte[] opusData, int offset, int len);

		void onAsyncResult(IOralEvalSDK oe, String url);

		void onCancel();

		void onStartOralEval();
	}
}
