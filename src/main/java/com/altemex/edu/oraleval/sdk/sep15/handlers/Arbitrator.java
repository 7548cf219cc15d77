/*
 * Runs one evaluation session on its own thread. It opens audio from a wav file or the microphone,
 * reports onStart, then streams the text and audio to the evaluation server and waits for the
 * answer. Each read through Voice also hands the block to the callback, computes the volume and,
 * when enabled, runs silence detection. Recording ends on a stop or cancel from trigger, on
 * silence, or when the audio runs out. The session then calls quit and reports one of onCancel,
 * onError or onStop.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.intf.ISDK;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.OnlineHostAddressPool;
import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;
import com.altemex.edu.oraleval.sdk.sep15.utils.http.HttpConnection;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.UUID;

/**
 * 评测会话：从文件或麦克风取16位单声道PCM交给回调，同时把文本和音频发给评测服务器，以 onStop（结果）、onError 或 onCancel 结束
 */
public class Arbitrator {

	/**
	 * Holds the latest constructed session; it is set in the constructor before that session's
	 * thread starts.
	 */
	public static volatile Arbitrator THIS;

	/** 外部事件：停止录音等结果、取消 */
	public enum ExternalEvents {
		exStop, exCancel
	}

	private static final String TAG = "Arbitrator";
	private static final int RATE = 16000;
	private static final int TIMEOUT = 15000;
	/** 高于此均方根值的音频算作有声音 */
	private static final int VOICE_RMS = 500;
	private static int sAudioId;

	private final ISDK _sdk;
	/**
	 * trigger sets this only while it is null, and Voice.read stops reading once it is set, so
	 * normally the first end reason found is the one passed to onStop.
	 */
	private volatile IOralEvalSDK.EndReason _endReason;
	private volatile boolean _cancelled;

	public Arbitrator(ISDK sdk) {
		_sdk = sdk;
		THIS = this;
		new Thread(new Runnable() {
			@Override
			public void run() {
				session();
			}
		}, "OralEvalSDK-Session").start();
	}

	/**
	 * Any event other than exCancel counts as a stop, and a stop after another end reason is set
	 * leaves that reason unchanged.
	 */
	public void trigger(ExternalEvents event, Object arg) {
		LogBuffer.ONE.d(TAG, "event " + event);
		if (event == ExternalEvents.exCancel) {
			_cancelled = true;
		} else if (_endReason == null) {
			_endReason = IOralEvalSDK.EndReason.UserAction;
		}
	}

	private void session() {
		IOralEvalSDK.ICallback cb = _sdk.cb();
		OralEvalSDKFactory.StartConfig cfg = _sdk.getCfg();
		String result = null;
		String url = null;
		SDKError error = null;
		// Failures before onStart are reported as Device errors; once audio is open, any exception
		// is reported as a Network error with errno -1.
		SDKError.Category phase = SDKError.Category.Device;
		Voice voice = null;
		try {
			voice = cfg.getAudioFilePath() != null ? wav(cfg.getAudioFilePath()) : mic();
			cb.onStart(_sdk, ++sAudioId);
			phase = SDKError.Category.Network;
			String host = TextUtils.isEmpty(cfg.getOnline_ip())
					? OnlineHostAddressPool.CURRENT(cfg.getOralEvalMode() == OralEvalEnum.OnlineCH).toString()
					: cfg.getOnline_ip();
			// This is the configured socket timeout, or 15000 ms when the setting is zero or
			// negative; it is passed to the connection together with the fixed 15000.
			int timeout = cfg.getSocket_timeout() > 0 ? cfg.getSocket_timeout() : TIMEOUT;
			LogBuffer.ONE.d(TAG, "evaluating at " + host + ": " + cfg.getOralText());
			HttpConnection conn = HttpConnection.newInstance(TIMEOUT, timeout, _sdk.getDeviceID(), _sdk.getAppKey(),
					cfg.getOralText(), "pcm;rate=" + voice.rate, UUID.randomUUID().toString(), cfg.getHost_ip(),
					cfg.getOralEvalMode());
			conn.setVoice(voice);
			HashMap<Integer, Object> answer;
			// close runs even if connecting, sending or reading fails, and the exception still
			// reaches the outer catch.
			try {
				conn.connect(host);
				conn.connect();
				cb.onStartOralEval();
				conn.send();
				conn.flush();
				answer = conn.getResponse();
			} finally {
				conn.close();
			}
			result = (String) answer.get(HttpConnection.EVAL_RESULT);
			url = (String) answer.get(HttpConnection.PLAY_URL);
			// An answer without a result becomes a Server error carrying the server's code and
			// error text.
			if (result == null) {
				error = new SDKError(SDKError.Category.Server, (Integer) answer.get(HttpConnection.CODE),
						new Throwable(String.valueOf(answer.get(HttpConnection.ERROR))));
			}
		} catch (Exception e) {
			error = new SDKError(phase, -1, e);
		} finally {
			// For microphone audio, closing the source also stops and releases the recorder.
			if (voice != null) {
				try {
					voice.source.close();
				} catch (IOException ignored) {
				}
			}
		}
		_sdk.quit();
		// A cancel outranks both the error and the result, so a cancelled session reports only
		// onCancel.
		if (_cancelled) {
			LogBuffer.ONE.d(TAG, "cancelled");
			cb.onCancel();
		} else if (error != null) {
			LogBuffer.ONE.e(TAG, "evaluation failed: " + error.category + " " + error.errno, error.exception);
			cb.onError(_sdk, error, IOralEvalSDK.OfflineSDKError.NOERROR);
		} else {
			LogBuffer.ONE.d(TAG, "result " + result);
			cb.onStop(_sdk, result, false, url, _endReason);
		}
	}

	/** 读 wav 文件头，停在 data 块的开头 */
	private Voice wav(String path) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
		byte[] id = new byte[4];
		in.readFully(id);
		if (!"RIFF".equals(new String(id, "US-ASCII"))) {
			in.close();
			throw new IOException("not a wav file: " + path);
		}
		// Skips the RIFF size and the form type that follow the id.
		in.skipBytes(8);
		int channels = 0;
		int rate = 0;
		int bits = 0;
		try {
			while (true) {
				in.readFully(id);
				// Chunk sizes are little-endian, so the value from readInt has its bytes reversed.
				int size = Integer.reverseBytes(in.readInt());
				String chunk = new String(id, "US-ASCII");
				if ("data".equals(chunk)) {
					break;
				}
				if ("fmt ".equals(chunk)) {
					// Skips the format tag; after reading the channel count and the sample rate,
					// the code also skips the byte rate and block align, 6 bytes in total.
					in.skipBytes(2);
					channels = Short.reverseBytes(in.readShort());
					rate = Integer.reverseBytes(in.readInt());
					in.skipBytes(6);
					bits = Short.reverseBytes(in.readShort());
					// 16 bytes of the fmt chunk have been consumed; any rest, such as 2 bytes of
					// an 18-byte chunk, is skipped below.
					size -= 16;
				}
				// Chunks are padded to an even length, so a 7-byte chunk skips 8 bytes.
				in.skipBytes(size + (size & 1));
			}
		} catch (IOException e) {
			in.close();
			throw e;
		}
		if (channels != 1 || bits != 16) {
			in.close();
			throw new IOException("wav must be 16-bit mono: " + path);
		}
		return new Voice(in, rate);
	}

	private Voice mic() throws IOException {
		int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(min, RATE * 2));
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			throw new IOException("microphone not available");
		}
		record.startRecording();
		return new Voice(new InputStream() {
			@Override
			public int read() throws IOException {
				throw new UnsupportedOperationException();
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// Asks for an even byte count so that a read never splits a 16-bit sample; a
				// request for 1025 bytes becomes 1024.
				int n = record.read(b, off, len & ~1);
				if (n < 0) {
					throw new IOException("AudioRecord error " + n);
				}
				return n;
			}

			@Override
			public void close() {
				record.stop();
				record.release();
			}
		}, RATE);
	}

	/** 送给服务器的音频：每读一段就交给回调并做静音检测，停止或取消后结束 */
	private class Voice extends InputStream {
		final InputStream source;
		final int rate;
		private boolean heard;
		private long silentMs;

		Voice(InputStream source, int rate) {
			this.source = source;
			this.rate = rate;
		}

		@Override
		public int read() throws IOException {
			throw new UnsupportedOperationException("read in blocks");
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			int n = 0;
			// A zero-length read loops and rechecks stop and cancel each time, so only -1 signals
			// the end of the audio.
			while (n == 0) {
				if (_cancelled || _endReason != null) {
					return -1;
				}
				n = source.read(b, off, len);
			}
			if (n < 0) {
				_endReason = IOralEvalSDK.EndReason.AudioEnd;
				return -1;
			}
			IOralEvalSDK.ICallback cb = _sdk.cb();
			cb.onAudioData(_sdk, b, off, n);
			cb.onOpusData(_sdk, b, off, n);
			double sum = 0;
			// Samples are little-endian; the high byte is shifted without a mask, so its sign
			// makes the sample signed. An odd trailing byte is ignored.
			for (int i = off; i + 1 < off + n; i += 2) {
				short s = (short) ((b[i] & 0xff) | (b[i + 1] << 8));
				sum += s * s;
			}
			double rms = Math.sqrt(sum / Math.max(1, n / 2));
			// Scales the volume to 0..100, so an RMS of 3277 gives 10 and louder audio is capped
			// at 100.
			cb.onVolume(_sdk, (int) Math.min(100, rms * 100 / 32768));
			OralEvalSDKFactory.StartConfig cfg = _sdk.getCfg();
			if (cfg.isVadEnable()) {
				// Any block above 500 RMS resets the silence count, and a quiet block adds its
				// length; for example, 3200 bytes at 16000 Hz add 100 ms.
				silentMs = rms > VOICE_RMS ? 0 : silentMs + n / 2 * 1000L / rate;
				heard |= rms > VOICE_RMS;
				// The block that reaches a silence limit is still returned, and the next read then
				// returns -1.
				if (!heard && silentMs >= cfg.getVadBeforeMs()) {
					_endReason = IOralEvalSDK.EndReason.NoVoice;
				} else if (heard && silentMs >= cfg.getVadAfterMs()) {
					_endReason = IOralEvalSDK.EndReason.VoiceEnd;
				}
			}
			return n;
		}
	}
}
