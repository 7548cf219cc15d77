/*
 * Shows one spoken-language exercise item: its text, a button that reads the text aloud through a
 * speech engine, a record button, and playback of the user's own recording. State and work are
 * handed to a ViewModel whose observables are subscribed in onResume and cleared in onPause.
 * Results and navigation go out as ExerciseEvent posts on the default EventBus. A static flag
 * tracks whether reading aloud is active, across every instance of this fragment.
 */
package com.jalnorio.college.student.newIncreased.spokenExercise;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.tts.client.SpeechError;
import com.bumptech.glide.Glide;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.fragment.VideoDialogFragment;
import com.jalnorio.college.student.newIncreased.util.Util;
import com.jalnorio.college.student.newIncreased.util.baidu_tts.BaiduTtsHelper;
import com.jalnorio.college.student.newIncreased.util.baidu_tts.control.MySpeaker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 口语测试的fragment
 */

public class SpokenExerciseFragment extends Fragment {

    @Bind(R.id.content)
    TextView mContentTv;

    /**
     * This fallback text is kept only when there are no arguments at all. If arguments exist but
     * lack the content key, Bundle.getString returns null and replaces it.
     */
    private String mContent = "获取信息失败";

    private boolean mChina;
    private int mPosition;

    private static final String ARGUMENT_CONTENT = "content";
    private static final String ARGUMENT_POSITION = "position";
    private static final String ARGUMENT_CHINA = "china";

    private static final String TAG = "SpokenExerciseFragment";

    @Bind(R.id.to_last)
    View mToLast;
    @Bind(R.id.to_next)
    View mToNext;
    @Bind(R.id.play_action)
    TextView mPlayVoiceTv;
    @Bind(R.id.my_record)
    TextView mMyRecord;

    @Bind(R.id.action_record_layout)
    ImageView mRecordActionBgn;
    @Bind(R.id.action_record_icon)
    ImageView mRecordActionIcon;
    @Bind(R.id.action_record)
    TextView mRecordActionTv;

    private boolean mRecording = false;

    /**
     * Static, so every instance sees it. A new instance stops speech that an earlier page left
     * running, and each play tap reads it to choose between stop and speak. It is volatile because
     * speech callbacks may come from other threads.
     */
    public static volatile boolean sBdSpeaking = false;


    // 合成的引擎
    private MySpeaker mSpeaker;

    /**
     * Puts the text, page position and china flag into the arguments Bundle, so they are read back
     * in onCreate and survive recreation of the fragment.
     */
    public static SpokenExerciseFragment newInstance(String content, int position, boolean china) {

        Bundle args = new Bundle();
        args.putString(ARGUMENT_CONTENT, content);
        args.putInt(ARGUMENT_POSITION, position);
        args.putBoolean(ARGUMENT_CHINA, china);
        SpokenExerciseFragment fragment = new SpokenExerciseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ViewModel mViewModel;

    private CompositeDisposable mCompositeDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mContent = args.getString(ARGUMENT_CONTENT);
            mPosition = args.getInt(ARGUMENT_POSITION);
            mChina = args.getBoolean(ARGUMENT_CHINA);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_spoken_exercise, container, false);
        ButterKnife.bind(this, rootView);
        mContentTv = (TextView) rootView.findViewById(R.id.content);
        return rootView;
    }

    /**
     * Runs after onCreateView, so the bound views exist for initView. The ViewModel and disposable
     * container are created here, and they must exist before onResume uses them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        mSpeaker = BaiduTtsHelper.getSpeaker(getContext());
        mViewModel = new ViewModel(getContext(), mContent, mPosition, mChina);
        mCompositeDisposable = new CompositeDisposable();
        // If an earlier page was still reading aloud, stop it and reset the shared flag, so this
        // page's play button starts in the "play" state.
        if (sBdSpeaking) {
            mSpeaker.stop();
            sBdSpeaking = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ViewModel is started before its streams are subscribed, so the subscriptions attach
        // to a started ViewModel.
        mViewModel.start();
        bindViewModel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mViewModel.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mViewModel.onViewStateRestored(savedInstanceState);
    }

    /**
     * Reverses onResume: the ViewModel is stopped, every subscription is cleared, including ones
     * added by clicks, and then the ViewModel gets its own pause callback.
     */
    @Override
    public void onPause() {
        super.onPause();
        mViewModel.stop();
        unbindViewModel();
        mViewModel.onPause();
    }

    /**
     * After unbind the view fields are null. Removing the speak listener stops later speech
     * callbacks from reaching this fragment's released views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        mViewModel.onDestroy();
        if (mSpeaker != null) {
            mSpeaker.setSpeakListener(null);
            mSpeaker = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindViewModel() {
        // initData is subscribed with no callbacks on the io scheduler, so it runs only for its
        // side effects and any error is not handled here.
        mCompositeDisposable.add(mViewModel.initData()
                .subscribeOn(Schedulers.io())
                .subscribe());
        mCompositeDisposable.add(mViewModel.getSpeakingEnable()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean recording) throws Exception {
                        // True means recording is in progress, so the label, icon and animated
                        // background switch to "stop". False restores the "start" resources that
                        // initView first loaded.
                        if (recording) {
                            mRecordActionTv.setText(R.string.spoken_action_stop_record);
                            mRecordActionIcon.setImageResource(R.drawable.icon_stop_speak);
                            Glide.with(getContext())
                                    .load(R.drawable.spoken_stop_speak)
                                    .into(mRecordActionBgn);
                        } else {
                            mRecordActionTv.setText(R.string.spoken_action_record);
                            mRecordActionIcon.setImageResource(R.drawable.icon_start_speak);
                            Glide.with(getContext())
                                    .load(R.drawable.spoken_start_speak)
                                    .into(mRecordActionBgn);
                        }
                    }
                }));
        mCompositeDisposable.add(mViewModel.getPlayRecordStatus()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean playing) throws Exception {
                        // While the user's own recording plays, this label reuses the stop-record
                        // string. Otherwise it shows the "my record" text.
                        mMyRecord.setText(playing ? R.string.spoken_action_stop_record : R.string.spoken_my_record);
                    }
                }));
        mCompositeDisposable.add(mViewModel.getScoreObservable()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ExerciseEvent>() {
                    @Override
                    public void accept(ExerciseEvent exerciseEvent) throws Exception {
                        // Each score is first posted to the EventBus for other listeners, then
                        // shown as a dialog whose star count comes from Util.getStarCount applied
                        // to that score.
                        EventBus.getDefault().post(exerciseEvent);
                        VideoDialogFragment.newInstance(Util.getStarCount(exerciseEvent.getScore()))
                                .show(getActivity().getSupportFragmentManager(), "rank");
                    }
                }));
    }

    private void unbindViewModel() {
        mCompositeDisposable.clear();
    }

    private void initView() {
        mContentTv.setText(mContent);
        Glide.with(this)
                .load(R.drawable.spoken_start_speak)
                .into(mRecordActionBgn);
    }


    /**
     * One handler serves eleven view ids. The layout, label and icon of each button share a case,
     * so tapping any part of a button acts the same.
     */
    @OnClick({R.id.to_last, R.id.to_next, R.id.play_action_layout, R.id.play_action,
            R.id.play_action_icon, R.id.my_record_layout, R.id.my_record,
            R.id.my_record_icon, R.id.action_record_layout, R.id.action_record,
            R.id.action_record_icon})
    public void clickHandle(View view) {
        switch (view.getId()) {
            case R.id.to_last:
                EventBus.getDefault().post(new ExerciseEvent(ExerciseEvent.EventType.TO_LAST));
                break;
            case R.id.to_next:
                EventBus.getDefault().post(new ExerciseEvent(ExerciseEvent.EventType.TO_NEXT));
                break;
            case R.id.play_action_layout:
            case R.id.play_action:
            case R.id.play_action_icon:
                // 播放原声
                if (sBdSpeaking) {
                    mSpeaker.stop();
                    onBdFinish();
                } else {
                    mSpeaker.setSpeakListener(mSpeakListener);
                    mSpeaker.speak(mContent);
                    onBdStart();
                }
                break;
            case R.id.my_record_layout:
            case R.id.my_record:
            case R.id.my_record_icon:
                // Subscriptions made on click go into the same container as the others, so onPause
                // disposes them too. An error, such as having no recording yet, shows a short
                // toast.
                mCompositeDisposable.add(mViewModel.playMyRecord()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action() {
                            @Override
                            public void run() throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                Toast.makeText(getActivity(), "音频文件未就绪,请先进行测评", Toast.LENGTH_SHORT).show();
                            }
                        }));

                break;
            case R.id.action_record_layout:
            case R.id.action_record:
            case R.id.action_record_icon:
                // actionRecord is started and left with no callbacks. The visible result comes
                // from the speaking-enable stream subscribed in bindViewModel.
                mCompositeDisposable.add(mViewModel.actionRecord()
                        .subscribeOn(Schedulers.computation())
                        .subscribe());
        }
    }

    /**
     * Called only from the click handler, on the main thread, so it updates the label directly.
     */
    private void onBdStart() {
        mPlayVoiceTv.setText(R.string.spoken_stop_play_action);
        sBdSpeaking = true;
    }

    /**
     * Reached from the click handler and from speech callbacks, whose thread may not be the UI
     * thread. Posting to runOnUiThread makes the flag reset and label change safe from either
     * path.
     */
    private void onBdFinish() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sBdSpeaking = false;
                mPlayVoiceTv.setText(R.string.spoken_play_action);
            }
        });
    }

    /**
     * A start callback only logs. A finish or an error both go through onBdFinish, so the play
     * button returns to its idle label even when speech fails.
     */
    private MySpeaker.SpeakListener mSpeakListener = new MySpeaker.SpeakListener() {
        @Override
        public void onSpeakStart(String utteranceId) {
            Log.d(TAG, "onSpeakStart" + Thread.currentThread().getName());
        }

        @Override
        public void onSpeakFinish(String utteranceId) {
            Log.d(TAG, "onSpeakFinish:" + Thread.currentThread().getName());
            onBdFinish();
        }

        @Override
        public void onSpeakError(String utteranceId, SpeechError error) {
            Log.d(TAG, "onSpeakError" + Thread.currentThread().getName());
            onBdFinish();
        }

    };

}
