/*
 * Runs one spoken-exercise page. It records a learner reading a prompt through the oral-evaluation
 * SDK and keeps that page's files in a folder named after the page position on external storage.
 * It uploads the recording and reports speaking state, playback state and a score event through
 * three PublishSubjects. initData must complete before actionRecord, because it sets mAudioFile,
 * which getCfg, startRecord, updateFile and every SDK callback write into. actionRecord toggles:
 * the first call starts a session with this object as the callback, and the next call stops it.
 * The SDK then calls onStop, onError or onCancel, which close the streams and clear _oe; only
 * onStop goes on to upload the audio and emit a score.
 */
package com.jalnorio.college.student.newIncreased.spokenExercise;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;
import com.jalnorio.college.student.bean.VoiceTestBean;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.newIncreased.util.MediaHelper;
import com.jalnorio.college.student.newIncreased.util.Util;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.UploadUtil;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

class ViewModel implements IOralEvalSDK.ICallback {

    /**
     * Holds the application context taken in the constructor; it is used for Toasts, the files
     * directory and starting the SDK.
     */
    private Context mContext;

    private final boolean USE_OFFLINE_SDK_IF_FAIL_TO_SERVER = false;
    private static final String TAG = "spokenExercise.VM";
    /**
     * Non-null only while an evaluation session is active; actionRecord uses it as its start/stop
     * switch, and onStop, onError and onCancel set it back to null.
     */
    private IOralEvalSDK _oe;

    /**
     * Per-page folder, for example external storage/yunzhisheng/3 for position 3, set in initData;
     * every recording, config, title, result and log file for the page lives here.
     */
    private File mAudioFile;
    private int mPosition;
    private String mContent;
    private boolean mChina;

    private Gson mGSON;

    private PublishSubject<Boolean> mSpeakingSubject;
    private PublishSubject<Boolean> mPlayRecordSubject;
    private PublishSubject<ExerciseEvent> mScoreSubject;

    /**
     * Server path of the last uploaded recording, set by handelResult and cleared on upload
     * failure; it survives recreation under the "path" key, and while it is empty playMyRecord
     * refuses to play.
     */
    private String mNetVoice = "";

    /**
     * Registered in start and removed in stop; both outcomes push false so the play state resets
     * when playback ends or fails.
     */
    private MediaHelper.OnFinishListener mOnFinishListener = new MediaHelper.OnFinishListener() {
        @Override
        public void onComplete() {
            mPlayRecordSubject.onNext(false);
        }

        @Override
        public void onError() {
            Toast.makeText(mContext, "无法播放音频", Toast.LENGTH_SHORT).show();
            mPlayRecordSubject.onNext(false);
        }
    };

    ViewModel(Context context, String content, int position, boolean china) {
        mContext = context.getApplicationContext();
        mGSON = new Gson();
        mSpeakingSubject = PublishSubject.create();
        mPlayRecordSubject = PublishSubject.create();
        mScoreSubject = PublishSubject.create();
        mPosition = position;
        mContent = content;
        mChina = china;
    }

    void onPause() {

    }

    void onDestroy() {

    }

    /**
     * The three getters expose the subjects as Observables; being PublishSubjects, they deliver
     * only to current subscribers, so events emitted before subscription are lost.
     */
    Observable<Boolean> getSpeakingEnable() {
        return mSpeakingSubject;
    }

    Observable<Boolean> getPlayRecordStatus() {
        return mPlayRecordSubject;
    }

    Observable<ExerciseEvent> getScoreObservable() {
        return mScoreSubject;
    }

    /**
     * Does its work on subscription: it creates the files directory and this page's folder,
     * creates Data.txt if missing, and logs its "@"-separated entries. Read errors are rethrown,
     * so the Completable fails.
     */
    Completable initData() {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {

                File filesdir = mContext.getFilesDir();
                if (!filesdir.exists()) {
                    filesdir.mkdirs();
                }
                mAudioFile = new File(Environment.getExternalStorageDirectory() + "/yunzhisheng/" + mPosition);
                if (!mAudioFile.exists()) {
                    mAudioFile.mkdirs();
                }
                FileInputStream fis = null;
                try {
                    File difFile = null;
                    difFile = new File(mAudioFile, "Data.txt");
                    if (!difFile.exists()) {
                        difFile.createNewFile();
                    }
                    fis = new FileInputStream(new File(mAudioFile, "Data.txt"));
                    // The buffer is sized from available(), and a single read fills it with the
                    // file's content.
                    byte[] bb = new byte[fis.available()];
                    fis.read(bb);
                    String data = new String(bb);
                    String[] str = data.split("@");
                    for (int i = 0; i < str.length; i++) {
                        Log.i(TAG, "加载列表：" + str[i].trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Work runs on subscription. With no session it builds a config and starts the SDK; if getCfg
     * returns null, nothing starts and _oe stays null, so the next call tries again.
     */
    Completable actionRecord() {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                if (_oe == null) {
                    OralEvalSDKFactory.StartConfig startConfig = getCfg(mContent, mChina);
                    if (startConfig != null) {
                        _oe = OralEvalSDKFactory.start(mContext, startConfig, ViewModel.this);
                        String key = null;
                        try {
                            Method method = _oe.getClass()
                                    .getMethod("getAppKey");
                            key = (String) method.invoke(_oe);
                            // Keeps the last six characters of the key; a key shorter than six
                            // characters makes substring throw, which is caught and logged.
                            key = key.substring(key.length() - 6, key.length());
                        } catch (Exception e) {
                            Log.e(TAG, "getting appkey", e);
                        }
                        startRecord(mContent, _oe);
                    }

                } else {
                    // Asks the SDK to end the session; _oe stays set until the SDK's onStop clears
                    // it, but speaking is reported false at once.
                    _oe.stop();
                    Log.e("============", "stop");
                    mSpeakingSubject.onNext(false);
                }
            }
        });
    }


    /**
     * Toggles playback of the local recording, but only after an upload has set mNetVoice;
     * otherwise it throws, and doOnError pushes false so the play state resets.
     */
    Completable playMyRecord() {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                if (Util.isTextEmpty(mNetVoice)) {
                    throw new Exception("语音路径不能为空");
                }
                if (MediaHelper.isPlaying()) {
                    mPlayRecordSubject.onNext(false);
                    MediaHelper.stop();
                } else {
                    mPlayRecordSubject.onNext(true);
                    // Plays the local testAudio.mp3 in the page folder, not the server path held
                    // in mNetVoice.
                    MediaHelper.playSound(Environment.getExternalStorageDirectory() + "/yunzhisheng/" + mPosition + "/" + audioName);
                }
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mPlayRecordSubject.onNext(false);
            }
        });
    }

    /**
     * Pairs with stop: the listener must be registered here before playback so completion can
     * reset the play state.
     */
    void start() {
        MediaHelper.addFinishListener(mOnFinishListener);
    }

    void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState es");
        outState.putString("path", mNetVoice);
    }

    void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onViewStateRestored es");
        if (savedInstanceState != null) {
            mNetVoice = savedInstanceState.getString("path", "");
        }
    }

    void stop() {
        MediaHelper.removeFinishListener(mOnFinishListener);
        MediaHelper.release();
    }

    /**
     * If test.wav exists in the page folder, the config evaluates that file, and the VAD settings
     * are skipped; otherwise it records live and stops after 5000 ms of silence before or after
     * speech. Overrides from cfg.txt, which is created empty if missing, are applied last. The
     * method returns null only when building the file-based config throws.
     */
    private OralEvalSDKFactory.StartConfig getCfg(String content, boolean isChinese) {
        File userRecordPath = new File(mAudioFile, "test.wav");
        OralEvalSDKFactory.StartConfig cfg;

        if (userRecordPath.exists()) {//找到了本地路径
            try {
                cfg = new OralEvalSDKFactory.StartConfig(content, userRecordPath.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            cfg = new OralEvalSDKFactory.StartConfig(content);
            // 是否VAD(自动静音检测)
            cfg.setVadEnable(true);
            // 尾点静音时长超过此设置将自动停止录音
            cfg.setVadAfterMs(5000);
            // 初始静音时长超过此设置将自动停止录音
            cfg.setVadBeforeMs(5000);

        }
        // 是否写入Buffer Log
        cfg.setBufferLog(true);
        // 合成MP3压缩文件
        cfg.setMp3Audio(true);
        // The language flag picks online Chinese or US English evaluation.
        if (isChinese) {
            cfg.setOralEvalMode(OralEvalEnum.OnlineCH);
        } else {
            cfg.setOralEvalMode(OralEvalEnum.OnlineUS);
        }
        FileInputStream fis = null;
        try {
            File difFile = null;
            difFile = new File(mAudioFile, "cfg.txt");
            if (!difFile.exists()) {
                difFile.createNewFile();
            }
            fis = new FileInputStream(new File(mAudioFile, "cfg.txt"));
            byte[] bb = new byte[fis.available()];
            fis.read(bb);
            String data = new String(bb);
            Log.i(TAG, "cfgData:" + data);
            // Score adjust, service type, socket timeout, mp3 flag and async recognize always
            // overwrite the defaults, while uid, online_ip and host_ip are applied only when
            // non-empty. If parsing throws, the error is logged and the config built above is
            // returned without overrides.
            PresistCfg cfgTmp = mGSON.fromJson(data, PresistCfg.class);
            if (cfgTmp != null) {
                cfg.setScoreAdjuest(cfgTmp._scoreAdjuest);
                cfg.setServiceType(cfgTmp.serviceType);

                if (!TextUtils.isEmpty(cfgTmp.uid)) {
                    cfg.setUid(cfgTmp.uid);
                }
                if (!TextUtils.isEmpty(cfgTmp.online_ip)) {
                    cfg.setOnline_ip(cfgTmp.online_ip);
                }
                if (!TextUtils.isEmpty(cfgTmp.host_ip)) {
                    cfg.setHost_ip(cfgTmp.host_ip);
                }
                cfg.setSocket_timeout(cfgTmp.socket_timeout);
                // This value from cfg.txt replaces the true set above.
                cfg.setMp3Audio(cfgTmp.mp3Audio);

                Log.i(TAG, "cfg:_scoreAdjuest:" + cfgTmp._scoreAdjuest);
                Log.i(TAG, "cfg:serviceType:" + cfgTmp.serviceType);
                Log.i(TAG, "cfg:mp3Audio:" + cfgTmp.mp3Audio);
                cfg.setAsyncRecognize(cfgTmp.setAsyncRecognize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return cfg;
    }

    /**
     * Reports speaking true first, then, if external storage is mounted, makes sure testAudio.mp3
     * and testOpus exist and writes the prompt into title.txt; otherwise it only shows a Toast.
     */
    private void startRecord(String mContent, IOralEvalSDK _oe) {
        mSpeakingSubject.onNext(true);
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File mAudioFile1 = new File(mAudioFile, audioName);

            if (!mAudioFile1.exists()) {
                try {
                    mAudioFile1.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            File mOpusFile = new File(mAudioFile, opusName);
            if (!mOpusFile.exists()) {
                try {
                    mOpusFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            updateFile("title.txt", mContent);
        } else {
            Toast.makeText(mContext, "没有SD卡", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Replaces the file's content with the bytes of data in the platform default charset, because
     * the stream is opened without append; any failure, including a null data, is logged and
     * swallowed.
     */
    private void updateFile(String fileName, String data) {
        File file = new File(mAudioFile, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fixed names inside the page folder, so each new session overwrites the previous recording of
     * the same page.
     */
    private final String audioName = "testAudio.mp3";
    private final String opusName = "testOpus";
    private FileOutputStream audioFileOut;
    private FileOutputStream opusFileOut;
    /**
     * Reset in onStart and increased in onAudioData.
     */
    private long audioLength = 0;

    /**
     * Closes both recording streams and clears them, so the next session opens them again.
     */
    private void closeOutputs() {
        if (audioFileOut != null) {
            try {
                audioFileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioFileOut = null;
        }
        if (opusFileOut != null) {
            try {
                opusFileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            opusFileOut = null;
        }
    }

    /**
     * Only resets the byte counter; the output streams are opened lazily by the data callbacks.
     */
    @Override
    public void onStart(final IOralEvalSDK oe, final int audioId) {
        Log.i(TAG, "onStart(),audioId=" + audioId);
        audioLength = 0;

    }

    /**
     * Saves the SDK log to log.txt, drops the session so the next actionRecord starts a new one,
     * and closes the streams; no score event is emitted for this session.
     */
    @Override
    public void onError(final IOralEvalSDK oe, final SDKError err, final IOralEvalSDK.OfflineSDKError offlineSDKError) {
        Log.i(TAG, "onError");
        updateFile("log.txt", oe.getLog());
        _oe = null;
        closeOutputs();
        mSpeakingSubject.onNext(false);
    }

    /**
     * Uploads on the io thread. Success and failure both reach onSpokenFinish, so a score is
     * always emitted. On failure mNetVoice is cleared, so no earlier recording's path goes with it.
     */
    private void handelResult(final String result) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {

                // The type=0 parameter is added to the upload URL by HttpAgent.getUrl.
                HashMap<String, Object> paraMap = new HashMap<>();
                paraMap.put("type", 0);
                String url = HttpAgent.getUrl(Api.api + "/homework/uploadYuYin", paraMap);
                File f = new File(mAudioFile, audioName);
                // Uploads testAudio.mp3; the response must be JSON with a "path" field, or the
                // error branch runs and mNetVoice is cleared.
                String s = UploadUtil.uploadFile(f, url);
                JSONObject jsonObject = new JSONObject(s);
                mNetVoice = jsonObject.getString("path");
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action() {
            @Override
            public void run() throws Exception {
                onSpokenFinish(result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                mNetVoice = "";
                onSpokenFinish(result);
            }
        });
    }

    /**
     * Parses the SDK result into VoiceTestBean and rounds the score half-up to two decimals, for
     * example 72.125 becomes 72.13 and 87.456 becomes 87.46, before storing it as a float. It
     * emits speaking false, then the GET_ITEM_SCORE event carrying position, score and answer
     * path.
     */
    private void onSpokenFinish(final String result) {

        Gson gson = new Gson();

        VoiceTestBean fromJson = gson.fromJson(result, VoiceTestBean.class);
        //拿到返回的分数
        double score = fromJson.getScore();

        double scoreText = new BigDecimal(score).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        //创建传递的对象
        ExerciseEvent event = new ExerciseEvent(ExerciseEvent.EventType.GET_ITEM_SCORE);
        event.setPosition(mPosition);
        event.setScore((float) scoreText);
        event.setAnswerPath(mNetVoice);
        mSpeakingSubject.onNext(false);
        mScoreSubject.onNext(event);
    }

    /**
     * Streams are closed and _oe is cleared first, so the session is over before the upload is
     * queued on the io thread. result.txt and log.txt are then written. A recording under 20000
     * bytes is only logged as too short and still gets scored.
     */
    @Override
    public void onStop(final IOralEvalSDK oe, final String result, final boolean offLine, final String urlStr, final IOralEvalSDK.EndReason stopType) {
        Log.i(TAG, "onStop(), offline=" + offLine + ", stoptype:" + stopType);
        Log.i(TAG, "result:" + result);
        Log.i(TAG, "url:" + urlStr);
        String str = oe.getLog();
        closeOutputs();
        _oe = null;
        handelResult(result);
        updateFile("result.txt", result);
        updateFile("log.txt", str);
        File test = new File(mAudioFile, audioName);
        if (test.exists()) {
            long size = test.length();
            if (size < 20000) {
                Log.i(TAG, "说话时间太短");
            }
        }

    }

    @Override
    public void onVolume(final IOralEvalSDK oe, final int vol) {
        Log.i(TAG, "Volume:" + vol);
    }

    @Override
    public void onAudioData(final IOralEvalSDK oes, final byte[] audioData, int offset, int len) {
        Log.i(TAG, "got " + len + " bytes of pcm 录音中......" + "offset:" + offset + "------len：" + len);
        audioLength += audioData.length;
        try {
            // Opened lazily on the first chunk, which truncates the previous recording. onStop, onError
            // and onCancel null it, so each session reopens it. Only offset to offset+len is written.
            if (audioFileOut == null) {
                audioFileOut = new FileOutputStream(new File(mAudioFile, audioName));
            }
            audioFileOut.write(audioData, offset, len);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lazy-open pattern as onAudioData: the first chunk of a session truncates testOpus, and
     * only the range from offset to offset+len is appended.
     */
    @Override
    public void onOpusData(final IOralEvalSDK oes, final byte[] opusData, int offset, int len) {

        try {
            if (opusFileOut == null) {
                opusFileOut = new FileOutputStream(new File(mAudioFile, opusName));
            }
            opusFileOut.write(opusData, offset, len);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only logs the URL; the result is handled in onStop.
     */
    @Override
    public void onAsyncResult(final IOralEvalSDK oes, String url) {
        Log.i(TAG, "onAsyncResult url:" + url);
    }


    /**
     * Resets like onError, ending the session and closing the streams without writing a log file
     * or emitting a score.
     */
    @Override
    public void onCancel() {
        Log.i(TAG, "onCancel()");
        _oe = null;
        closeOutputs();
        mSpeakingSubject.onNext(false);
    }

    @Override
    public void onStartOralEval() {
        Log.e("StartOralEval", "StartOralEval");
    }
}
