/*
 * Loads a submitted spoken-assessment result, turns it into a UIModel, and plays each question's
 * recorded answer on request. getSubmittedDetail must emit first, because its map step stores the
 * raw detail list that soundHandler and stopPlay later read by row index. mPendingPosition, the
 * row currently playing or waiting for playback, is shared between soundHandler, the playback
 * finish listener and the download listener, and -1 means no row. Loading state goes out on a
 * BehaviorSubject and per-row speaking changes go out as Event(position, flag) on a
 * PublishSubject. onStart registers the download and playback listeners and onStop removes them
 * and releases the player, so audio only starts between those two calls.
 */
package com.jalnorio.college.student.newIncreased.spokenDetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.jalnorio.college.student.bean.SpokenResult;
import com.jalnorio.college.student.filedownloader.DownloadFileInfo;
import com.jalnorio.college.student.filedownloader.FileDownloader;
import com.jalnorio.college.student.filedownloader.base.Log;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnDetectBigUrlFileListener;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnFileDownloadStatusListener;
import com.jalnorio.college.student.http.api.JalnorioService;
import com.jalnorio.college.student.http.bean.HttpResult;
import com.jalnorio.college.student.newIncreased.common.Config;
import com.jalnorio.college.student.newIncreased.util.MediaHelper;
import com.jalnorio.college.student.newIncreased.util.Util;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * 口语详情vm
 */

final class ViewModel {


    private JalnorioService mRepository;
    private Context mContext;
    /**
     * Created with false, so a subscriber that arrives late still gets the current loading state.
     */
    private BehaviorSubject<Boolean> mLoadingSubject;
    /**
     * A PublishSubject sends only events that happen after a subscriber arrives; past play and
     * stop changes are not replayed.
     */
    private PublishSubject<Event> mSpeakingSubject;


    /**
     * Set in the map step of getSubmittedDetail; row indices match UIModel's item list because
     * getUIModel walks this same list in order.
     */
    private List<SpokenResult.SpokenDetail> mSpokenDetails;
    // 当前播放的位置
    private int mPendingPosition = -1;

    // 语音播放完毕回调 mOnFinishListener
    private MediaHelper.OnFinishListener mOnFinishListener = new MediaHelper.OnFinishListener() {
        @Override
        public void onComplete() {
            // Resetting to -1 matters: if it stayed at this row, the next tap on the same row
            // would match mPendingPosition in soundHandler and be treated as a stop instead of a
            // replay.
            mSpeakingSubject.onNext(new Event(mPendingPosition, false));
            mPendingPosition = -1;
        }

        @Override
        public void onError() {
            // Shows a toast first and then does the same reset as onComplete, so the row's
            // speaking indicator is turned off.
            Toast.makeText(mContext, "无法播放音频", Toast.LENGTH_SHORT).show();
            mSpeakingSubject.onNext(new Event(mPendingPosition, false));
            mPendingPosition = -1;
        }
    };

    // 音频下载完毕回调 mDownloadStatusListener
    private OnFileDownloadStatusListener mDownloadStatusListener = new OnFileDownloadStatusListener() {
        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {

        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            // Downloads finish asynchronously; if the pending position was cleared meanwhile, or the
            // finished file is not the pending row's, the file is not played.
            if (mPendingPosition >= 0) {
                if (!Util.isVoiceFile(mSpokenDetails.get(mPendingPosition).getSubmitAnswer(), downloadFileInfo)) {
                    return;
                }
                // The true event is sent before playSound; if playSound throws, the exception is
                // only printed and this method sends no false event.
                mSpeakingSubject.onNext(new Event(mPendingPosition, true));
                try {
                    Log.e("Audio:", downloadFileInfo.getFilePath());
                    MediaHelper.playSound(downloadFileInfo.getFilePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
            failReason.printStackTrace();
            Toast.makeText(mContext, "无法播放音频,音频地址无效", Toast.LENGTH_SHORT).show();
            // No false Event is needed here, because on the download path the true Event is sent
            // only after a completed download.
            mPendingPosition = -1;
        }
    };

    ViewModel(Context context, @NonNull JalnorioService repository) {
        // Keeps the application context instead of the caller's, so toasts shown from asynchronous
        // callbacks do not rely on the caller's lifetime.
        this.mContext = context.getApplicationContext();
        this.mRepository = repository;
        this.mLoadingSubject = BehaviorSubject.createDefault(false);
        this.mSpeakingSubject = PublishSubject.create();
    }

    Observable<Boolean> getLoadingEnable() {
        return mLoadingSubject;
    }

    Observable<Event> getSpeakingStatus() {
        return mSpeakingSubject;
    }

    /**
     * Loading turns true when subscribed and false on completion or error. The map step both
     * stores the detail list and builds the UIModel; a null result object gives a null list and a
     * model with all scores at 0.0.
     */
    Observable<UIModel> getSubmittedDetail(String evaluation) {
        return mRepository.getSubmittedDetailById(evaluation)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        mLoadingSubject.onNext(true);
                    }
                })
                .map(new Function<HttpResult.ResultObject<SpokenResult.SpokenUserResult>, UIModel>() {
                    @Override
                    public UIModel apply(@io.reactivex.annotations.NonNull HttpResult.ResultObject<SpokenResult.SpokenUserResult> userResult) throws Exception {
                        mSpokenDetails = userResult.getObject() != null ? userResult.getObject().getSpokenDetailList() : null;
                        return getUIModel(userResult.getObject());
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        mLoadingSubject.onNext(false);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mLoadingSubject.onNext(false);
                    }
                });
    }

    /**
     * Nothing runs until the Completable is subscribed, and any exception inside becomes its
     * error. Tapping the playing row stops it. Tapping another row works like this: with row 2
     * playing and row 5 tapped, stopPlay(2) sends Event(2, false), mPendingPosition becomes 5, and
     * then either the local file plays at once or a download begins.
     */
    Completable soundHandler(final int newPosition) {
        return Completable.fromAction(
                new Action() {
                    @Override
                    public void run() throws Exception {
                        if (mPendingPosition == newPosition) {
                            stopPlay(newPosition);
                            mPendingPosition = -1;
                        } else {

                            if (mPendingPosition >= 0) {
                                stopPlay(mPendingPosition);
                            }

                            // 暂停其他音频，播放当前音频
                            mPendingPosition = newPosition;
                            SpokenResult.SpokenDetail detailItem = mSpokenDetails.get(mPendingPosition);
                            String url = Util.getVoiceYPPath(detailItem.getSubmitAnswer());

                            // An empty audio URL ends the Completable with an error instead of
                            // starting a download.
                            if (Util.isTextEmpty(url)) {
                                throw new Exception("url 不能为空");
                            } else {
                                DownloadFileInfo info = FileDownloader.getDownloadFile(url);
                                // 状态 5: 已下载完成，直接播放本地文件
                                if (info != null && info.getStatus() == 5) {
                                    mSpeakingSubject.onNext(new Event(mPendingPosition, true));
                                    Log.e("Audio:", info.getFilePath());
                                    MediaHelper.playSound(info.getFilePath());
                                } else {
                                    // A new URL is downloaded into the configured download
                                    // directory under a name taken from the URL, and a known URL
                                    // is restarted. Either way playback begins later in
                                    // mDownloadStatusListener's completed callback, but only if
                                    // this row is still pending.
                                    FileDownloader.detect(url, new OnDetectBigUrlFileListener() {
                                        @Override
                                        public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                                            String name = Util.getFileNameByUrl(url);
                                            FileDownloader.createAndStart(url, Config.DOWNLOAD.DIRECTORY, name, null);
                                        }

                                        @Override
                                        public void onDetectUrlFileExist(String url) {
                                            FileDownloader.start(url);
                                        }

                                        @Override
                                        public void onDetectUrlFileFailed(String url, OnDetectBigUrlFileListener.DetectBigUrlFileFailReason failReason) {
                                            failReason.printStackTrace();
                                            Toast.makeText(mContext, "无法播放音频,音频地址无效", Toast.LENGTH_SHORT).show();
                                            mPendingPosition = -1;
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Does nothing for rows without an audio URL. Otherwise it stops the player only if something
     * is playing, and it always sends a false Event for the row so the view clears its indicator.
     */
    private void stopPlay(int position) {
        SpokenResult.SpokenDetail detailItem = mSpokenDetails.get(position);
        String url = Util.getVoiceYPPath(detailItem.getSubmitAnswer());
        if (!Util.isTextEmpty(url)) {
            if (MediaHelper.isPlaying()) {
                MediaHelper.stop();
            }
            mSpeakingSubject.onNext(new Event(position, false));
        }
    }

    void onStart() {
        FileDownloader.registerDownloadStatusListener(mDownloadStatusListener);
        MediaHelper.addFinishListener(mOnFinishListener);
    }

    /**
     * The listeners are removed before release, so a download that finishes after this call does
     * not start playback.
     */
    void onStop() {
        FileDownloader.unregisterDownloadStatusListener(mDownloadStatusListener);
        MediaHelper.removeFinishListener(mOnFinishListener);
        MediaHelper.release();
    }

    /**
     * With a null result the builder stays at its defaults (zero scores and no item list).
     * Otherwise each detail becomes one SpokenItem with its tname as content; speakEnable depends
     * on the raw submitted answer, not on the URL that soundHandler derives from it.
     */
    private UIModel getUIModel(SpokenResult.SpokenUserResult userResult) {

        UIModel.Builder builder = new UIModel.Builder();

        if (userResult != null) {

            builder.sound(userResult.getSound())
                    .tone(userResult.getTone())
                    .consonant(userResult.getConsonant())
                    .vowel(userResult.getVowel())
                    .soundPronunciation(userResult.getSoundPronunciation())
                    .score(userResult.getScore())
                    .integrity(userResult.getIntegrity())
                    .fluency(userResult.getFluency())
                    .standard(userResult.getStandard())
                    .accuracy(userResult.getAccuracy());

            List<UIModel.SpokenItem> items = new ArrayList<>();

            for (int i = 0; i < userResult.getSpokenDetailList().size(); i++) {
                SpokenResult.SpokenDetail detail = userResult.getSpokenDetailList().get(i);
                UIModel.SpokenItem item = new UIModel.SpokenItem();
                item.setSpeakEnable(!Util.isTextEmpty(detail.getSubmitAnswer()));
                item.setContent(detail.getTname());
                item.setScore(detail.getScore());
                items.add(item);
            }

            builder.spokenItems(items);
        }
        return builder.build();
    }
}
