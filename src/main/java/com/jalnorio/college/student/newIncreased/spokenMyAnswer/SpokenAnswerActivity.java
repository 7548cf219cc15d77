/*
 * Lists a learner's spoken answers with their scores, plays each answer's recording on tap, and
 * submits the whole set as a scored evaluation. The details list arrives in the starting intent.
 * initData copies each detail into a UIModel.SpokenItem for the Adapter, while mDetails stays the
 * source for audio paths and submission. A tap goes through soundHandler, which either plays a
 * file the downloader already holds or starts a download whose completion callback then plays it.
 * MediaHelper's finish listener and the download listener reset the row afterwards, and
 * mPendingPosition is the shared state tying these callbacks to one row, with -1 meaning none.
 */
package com.jalnorio.college.student.newIncreased.spokenMyAnswer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.HeaderAndFooterRecyclerViewAdapter;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.google.gson.Gson;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.bean.SpokenResult;
import com.jalnorio.college.student.filedownloader.DownloadFileInfo;
import com.jalnorio.college.student.filedownloader.FileDownloader;
import com.jalnorio.college.student.filedownloader.base.Log;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnDetectBigUrlFileListener;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnFileDownloadStatusListener;
import com.jalnorio.college.student.http.api.ApiClient;
import com.jalnorio.college.student.http.api.JalnorioService;
import com.jalnorio.college.student.http.bean.HttpResult;
import com.jalnorio.college.student.newIncreased.common.Config;
import com.jalnorio.college.student.newIncreased.spokenDetail.SpokenDetailActivity;
import com.jalnorio.college.student.newIncreased.util.DisplayUtil;
import com.jalnorio.college.student.newIncreased.util.MediaHelper;
import com.jalnorio.college.student.newIncreased.util.Util;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.view.SpaceItemDecoration;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SpokenAnswerActivity extends AppCompatActivity {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.submit)
    View mSubmitAction;
    @Bind(R.id.recycler_view)
    RecyclerViewFinal mRecyclerViewFinal;

    /**
     * Index into mDetails and the adapter list of the row whose audio is being fetched or played,
     * or -1 when none. Playback end, playback error and download or detect failure reset it to -1.
     */
    private int mPendingPosition = -1;
    private Adapter mAdapter;
    private UIModel mUIModel;
    private JalnorioService mService;
    /**
     * Details as received from the intent. Row positions index this list and the adapter list
     * alike, and it is serialized as the answer list on submit.
     */
    private List<SpokenResult.SpokenDetail> mDetails;
    private CompositeDisposable mCompositeDisposable;
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_DETAIL = "detail";
    private static final String EXTRA_CHINA = "china";
    private String mEvaluationId;
    private boolean mChina;

    /**
     * Copies the details into an ArrayList so they can travel as one Serializable extra, then
     * starts the screen for a result under requestCode. A context that is not an Activity starts
     * nothing.
     */
    public static void actionStart(Context context, int requestCode, String id, boolean china, List<SpokenResult.SpokenDetail> itemDetail) {

        ArrayList<SpokenResult.SpokenDetail> detailsArrayList = new ArrayList<>(itemDetail);
        Intent intent = new Intent(context, SpokenAnswerActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_DETAIL, detailsArrayList);
        intent.putExtra(EXTRA_CHINA, china);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoken_answer);
        ButterKnife.bind(this);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are detached before MediaHelper is released and pending work is disposed.
        // This stops download and playback callbacks from acting on this screen, and pending taps
        // and submits are dropped.
        FileDownloader.unregisterDownloadStatusListener(mDownloadStatusListener);
        MediaHelper.removeFinishListener(mOnFinishListener);
        MediaHelper.release();
        mCompositeDisposable.clear();
        ButterKnife.unbind(this);
    }

    /**
     * Called when MediaHelper finishes or fails a sound: the pending row's icon returns to the
     * speak state and the selection clears. updateSpeakItem ignores -1, so a callback with no
     * pending row changes nothing.
     */
    private MediaHelper.OnFinishListener mOnFinishListener = new MediaHelper.OnFinishListener() {
        @Override
        public void onComplete() {
            updateSpeakItem(mPendingPosition, false);
            mPendingPosition = -1;
        }

        @Override
        public void onError() {
            Toast.makeText(SpokenAnswerActivity.this, "无法播放音频", Toast.LENGTH_SHORT).show();
            updateSpeakItem(mPendingPosition, false);
            mPendingPosition = -1;
        }
    };

    /**
     * Averages the detail scores to two places, derives each sub-score from that average with
     * getRandom, and posts them with the token, item id and JSON answer list. Example: scores 80
     * and 83 give a sum of 163 and an average of 81.5. A random offset of -2 then yields 79 for
     * such a field.
     */
    private void submitAnswer() {

        double sum = 0;
        for (int i = 0; i < mDetails.size(); i++) {
            sum += mDetails.get(i).getScore();
        }
        // Locale.US fixes '.' as the decimal separator, so Double.valueOf can parse the formatted
        // text on any device locale.
        DecimalFormat twoPlaces = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        double average = Double.valueOf(twoPlaces.format(sum / (mDetails.size() * 1.0)));
        double score_integrity = Double.valueOf(twoPlaces.format(getRandom(average)));
        double score_fluency = Double.valueOf(twoPlaces.format(getRandom(average)));
        double score_standard = Double.valueOf(twoPlaces.format(getRandom(average)));
        double score_accuracy = Double.valueOf(twoPlaces.format(getRandom(average)));
        double score_phonology = Double.valueOf(twoPlaces.format(getRandom(average)));
        double score_tone = Double.valueOf(twoPlaces.format(getRandom(average)));
        double inital_consonant_of_a_syllable = Double.valueOf(twoPlaces.format(getRandom(average)));
        double vowel = Double.valueOf(twoPlaces.format(getRandom(average)));
        double tone = Double.valueOf(twoPlaces.format(getRandom(average)));
        Gson gson = new Gson();
        String anwserList = gson.toJson(mDetails);
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginToken", MyApplication.getUser_2().getLoginToken());
        params.put("itemId", mEvaluationId);
        params.put("score", average);
        params.put("Integrity", score_integrity);
        params.put("fluency", score_fluency);
        params.put("standard", score_standard);
        params.put("accuracy", score_accuracy);
        params.put("answerList", anwserList);
        // The five pronunciation fields are sent only when mChina is set; initData reads it with a
        // default of true.
        if (mChina) {
            params.put("sound", score_phonology);
            params.put("tone", score_tone);
            params.put("consonant", inital_consonant_of_a_syllable);
            params.put("vowel", vowel);
            params.put("soundPronunciation", tone);
        }

        DialogUtil.showProgressDialog(this, "提交中...");
        // The request runs on the io scheduler and its result arrives on the main thread; the
        // progress dialog closes on both outcomes. Success sets the SUCCESS result, opens
        // SpokenDetailActivity for the same item and finishes this screen. A failed result or an
        // error leaves the screen open.
        mCompositeDisposable.add(mService.submitAnswer(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResult.ResultObject<Object>>() {
                    @Override
                    public void accept(HttpResult.ResultObject<Object> observableResultObject) throws Exception {
                        DialogUtil.closeProgressDialog();
                        if (observableResultObject.isSuccess()) {
                            Toast.makeText(SpokenAnswerActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            setResult(Config.Result.SUCCESS);
                            SpokenDetailActivity.actionStart(SpokenAnswerActivity.this, mEvaluationId, mChina);
                            SpokenAnswerActivity.this.finish();
                        } else {
                            Toast.makeText(SpokenAnswerActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DialogUtil.closeProgressDialog();
                        throwable.printStackTrace();
                        Toast.makeText(SpokenAnswerActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }));
    }


    /**
     * Registered with FileDownloader in initEvent and removed in onDestroy. Only the completion
     * and failure callbacks act; the other states are ignored.
     */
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
            // The position test comes first, so mDetails is never indexed with -1. The completed
            // file must also pass Util.isVoiceFile against the pending row's answer before the row
            // is marked speaking and the file is played.
            if (mPendingPosition >= 0 && Util.isVoiceFile(mDetails.get(mPendingPosition).getSubmitAnswer(), downloadFileInfo)) {
                updateSpeakItem(mPendingPosition, true);
                try {
                    Log.e("Sam:", downloadFileInfo.getFilePath());
                    MediaHelper.playSound(downloadFileInfo.getFilePath());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFileDownloadStatusFailed(String s, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
            // No row is marked speaking before a download finishes, so only the selection needs
            // clearing here.
            failReason.printStackTrace();
            Toast.makeText(SpokenAnswerActivity.this, "无法播放音频,音频地址无效", Toast.LENGTH_SHORT).show();
            mPendingPosition = -1;
        }
    };


    /**
     * Adds an integer offset to the average and truncates the result. 5 - Math.random() * 10 lies
     * in (-5, 5], and the int cast truncates toward zero, so the offset runs from -4 to 5; any
     * result at or below zero gives 0. Example: random 0.73 gives -2.3, so the offset is -2, and
     * with an average of 81.5 the sum 79.5 truncates to 79.
     */
    private int getRandom(double average) {
        int ran = (int) (5 - Math.random() * 10);
        if (ran + average > 0) {
            return (int) (ran + average);
        }
        return 0;
    }


    /**
     * Reads the item id, mode flag and details from the intent, then builds one SpokenItem per
     * detail in the same order, so a row position also indexes mDetails.
     */
    private void initData() {
        mService = new ApiClient().createApi(JalnorioService.class);
        mCompositeDisposable = new CompositeDisposable();
        Intent intent = getIntent();
        mEvaluationId = intent.getStringExtra(EXTRA_ID);
        mChina = intent.getBooleanExtra(EXTRA_CHINA, true);
        mDetails = (ArrayList<SpokenResult.SpokenDetail>) intent.getSerializableExtra(EXTRA_DETAIL);
        List<UIModel.SpokenItem> spokenItems = new ArrayList<>(mDetails.size());

        for (int i = 0; i < mDetails.size(); i++) {
            UIModel.SpokenItem spokenItem = new UIModel.SpokenItem();
            // A row can play only when its detail has a non-empty submitted answer; otherwise the
            // adapter hides the icon.
            spokenItem.setSpeakEnable(!Util.isTextEmpty(mDetails.get(i).getSubmitAnswer()));
            spokenItem.setContent(mDetails.get(i).getTname());
            spokenItem.setScore(mDetails.get(i).getScore());
            spokenItems.add(spokenItem);
        }

        mUIModel = new UIModel(spokenItems);
    }


    private void initView() {
        mAdapter = new Adapter(mUIModel.getSpokenItems());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerViewFinal.setLayoutManager(manager);
        // Rows are spaced 12 dp apart, converted to pixels for this display.
        mRecyclerViewFinal.addItemDecoration(new SpaceItemDecoration((int) DisplayUtil.dp2px(12, this)));
        mRecyclerViewFinal.setAdapter(mAdapter);
    }

    private void initEvent() {
        mSubmitAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer();
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerViewFinal.setOnItemClickListener(new HeaderAndFooterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // Each tap runs soundHandler on the main thread. Any exception it throws, such as
                // for an answer with no audio path, shows the spoken_answer_null message.
                mCompositeDisposable.add(soundHandler(position)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action() {
                            @Override
                            public void run() throws Exception {

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                Toast.makeText(SpokenAnswerActivity.this, getString(R.string.spoken_answer_null), Toast.LENGTH_SHORT).show();
                            }
                        }));
            }
        });

        // Both registrations stay in place until onDestroy removes them.
        FileDownloader.registerDownloadStatusListener(mDownloadStatusListener);
        MediaHelper.addFinishListener(mOnFinishListener);
    }

    /**
     * Toggles playback for a row. Tapping the playing row stops it and clears the selection.
     * Tapping another row stops the current one, selects the new row, and either plays a finished
     * download at once or asks FileDownloader to fetch it, after which the download listener
     * starts playback. Example: with row 2 playing, a tap on row 0 stops row 2, sets
     * mPendingPosition to 0 and fetches row 0's file.
     */
    Completable soundHandler(final int newPosition) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                if (mPendingPosition == newPosition) {
                    //停止播放
                    stopPlay(newPosition);
                    mPendingPosition = -1;
                } else {
                    //停止播放
                    if (mPendingPosition >= 0) {
                        stopPlay(mPendingPosition);
                    }
                    mPendingPosition = newPosition;
                    SpokenResult.SpokenDetail detailItem = mDetails.get(mPendingPosition);
                    String url = Util.getVoiceYPPath(detailItem.getSubmitAnswer());
                    // An empty audio path raises an error, which the tap subscriber turns into the
                    // spoken_answer_null message.
                    if (Util.isTextEmpty(url)) {
                        throw new Exception("url 不能为空");
                    }

                    DownloadFileInfo fileInfo = FileDownloader.getDownloadFile(url);

                    // A file the downloader reports at status 5 is played straight from its stored
                    // path, without detecting the url again.
                    if (fileInfo != null && fileInfo.getStatus() == 5) {
                        updateSpeakItem(mPendingPosition, true);
                        MediaHelper.playSound(fileInfo.getFilePath());
                    } else {
                        // detect reports whether the url is new, already known or failing. A new
                        // url is created and started in Config.DOWNLOAD.DIRECTORY under a name
                        // taken from the url, and a known one is started again. A failure shows a
                        // message and clears the selection.
                        FileDownloader.detect(url, new OnDetectBigUrlFileListener() {
                            @Override
                            public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                                String fileNameQ = Util.getFileNameByUrl(url);
                                FileDownloader.createAndStart(url, Config.DOWNLOAD.DIRECTORY, fileNameQ, null);
                            }

                            @Override
                            public void onDetectUrlFileExist(String url) {
                                FileDownloader.start(url);
                            }

                            @Override
                            public void onDetectUrlFileFailed(String url, OnDetectBigUrlFileListener.DetectBigUrlFileFailReason failReason) {
                                failReason.printStackTrace();
                                Toast.makeText(SpokenAnswerActivity.this, "无法播放音频", Toast.LENGTH_SHORT).show();
                                mPendingPosition = -1;
                            }
                        });
                    }


                }
            }
        });
    }

    /**
     * Stops MediaHelper if it is playing and returns the row's icon to the speak state, but only
     * when the row has an audio path; rows without one are left untouched.
     */
    private void stopPlay(int newPosition) {
        SpokenResult.SpokenDetail detailItem = mDetails.get(newPosition);
        String url = Util.getVoiceYPPath(detailItem.getSubmitAnswer());

        if (!Util.isTextEmpty(url)) {
            if (MediaHelper.isPlaying()) {
                MediaHelper.stop();
            }
            updateSpeakItem(newPosition, false);
        }
    }

    /**
     * Posts to the UI thread so callers on any thread can use it. The bounds check skips -1 and
     * positions past the end: with 3 items, positions 0 to 2 update and 3 does nothing.
     * notifyDataSetChanged rebinds every row, so the Adapter reloads each icon.
     */
    private void updateSpeakItem(final int newPosition, final boolean speaking) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null && newPosition >= 0 && mAdapter.getData().size() >= newPosition + 1) {
                    mAdapter.getData().get(newPosition).setSpeaking(speaking);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
