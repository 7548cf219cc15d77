/*
 * Runs the screen that lists who has submitted a spoken exercise, with a button that opens the
 * exercise itself. Callers start it through actionStart, and onCreate and initView read its extras
 * back into fields. Each resume subscribes to the ViewModel's user request and loading flag, and
 * each pause clears those subscriptions, so the list is fetched again on every return. updateView
 * then shows either the empty layout or a five-column grid filled through Adapter; an exercise
 * that returns success closes this screen.
 */
package com.jalnorio.college.student.newIncreased.spokenSubmit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.bumptech.glide.Glide;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.http.api.ApiClient;
import com.jalnorio.college.student.http.api.JalnorioService;
import com.jalnorio.college.student.newIncreased.common.Config;
import com.jalnorio.college.student.newIncreased.spokenExercise.SpokenExerciseActivity;
import com.jalnorio.college.student.utils.DialogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SpokenSubmitActivity extends SwipeBackActivity {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.title)
    TextView mTitleTv;
    @Bind(R.id.empty_layout)
    View mEmptyLayout;
    @Bind(R.id.empty_img)
    ImageView mEmptyImage;
    @Bind(R.id.tip_bgn)
    View mTipBgn;
    @Bind(R.id.tip_count_tv)
    TextView mTipCountTv;
    @Bind(R.id.recycler_view)
    RecyclerViewFinal mRecyclerViewFinal;
    @Bind(R.id.start)
    View mStartAction;

    private static final String EXTRA_EVALUATION_ID = "evaluationId";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_CHINESE = "chinese";
    private static final String EXTRA_ITEMS = "items";

    private String mTitle;
    private String mEvaluationId = "";
    private Boolean mChinese = true;
    private List<String> mContentItems;
    private UIModel mUIModels;
    private ViewModel mViewModel;
    private CompositeDisposable mCompositeDisposable;

    /**
     * 显示提交列表
     *
     * @param evaluationId 开口练习id
     * @param title        模块标题
     */
    public static void actionStart(Context context, String evaluationId, String title, ArrayList<String> contentItems, boolean chinese) {
        // The evaluation id, title, language flag and item list travel as extras under the EXTRA_
        // keys.
        Intent intent = new Intent(context, SpokenSubmitActivity.class);
        intent.putExtra(EXTRA_EVALUATION_ID, evaluationId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CHINESE, chinese);
        intent.putStringArrayListExtra(EXTRA_ITEMS, contentItems);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoken_submit);
        ButterKnife.bind(this);
        mCompositeDisposable = new CompositeDisposable();
        // createViewModel runs before any intent field is read; mViewModel is still null here, so
        // a new ViewModel with its own API client is made.
        mViewModel = createViewModel();
        // 开口练习id
        mEvaluationId = getIntent().getStringExtra(EXTRA_EVALUATION_ID);
        // mEvaluationId and mContentItems become null when their extras are missing; the boolean
        // falls back to true.
        mContentItems = getIntent().getStringArrayListExtra(EXTRA_ITEMS);
        mChinese = getIntent().getBooleanExtra(EXTRA_CHINESE, true);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribing here, paired with the clear in onPause, fetches the submitted users again
        // and rebuilds the grid each time the screen comes back, including after the exercise
        // screen returns without success.
        bindViewModel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unbindViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view fields bound in onCreate.
        ButterKnife.unbind(this);
    }

    private void initView() {
        Glide.with(this).load(R.drawable.bgn_not_committed).into(mEmptyImage);
        //设置标题
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        // The title is also passed to the exercise screen when the start button is pressed; an
        // empty or missing title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTv.setText(mTitle);
        }
    }

    private void initEvent() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mStartAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code is matched again in onActivityResult.
                SpokenExerciseActivity.actionStart(SpokenSubmitActivity.this, Config.SpokenRequestCode.SUBMIT_TO_EXERCISE, mEvaluationId, mTitle, mContentItems, mChinese);
            }
        });
    }

    /**
     * 订阅数据
     */
    private void bindViewModel() {
        // The request runs on the io scheduler, and each result is stored in mUIModels and drawn
        // on the main thread. On failure the ViewModel has already turned the loading flag off, so
        // only the stack trace and a toast are left to handle.
        mCompositeDisposable.add(mViewModel.getSubmittedUsers(mEvaluationId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UIModel>() {
                    @Override
                    public void accept(UIModel uiModel) throws Exception {
                        mUIModels = uiModel;
                        updateView(uiModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(SpokenSubmitActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                    }
                }));

        // The loading flag replays its latest value to a new subscriber, so the progress dialog
        // matches the request state whichever of the two subscriptions starts first.
        mCompositeDisposable.add(mViewModel.getLoadingEable().subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean enable) throws Exception {
                        if (enable) {
                            DialogUtil.showProgressDialog(SpokenSubmitActivity.this, "努力加载中...");
                        } else {
                            DialogUtil.closeProgressDialog();
                        }
                    }
                }));
    }

    private void updateView(UIModel uiModel) {
        // A null or empty list shows only the empty layout and never builds an adapter.
        if (uiModel.getUserProfiles() == null || uiModel.getUserProfiles().size() <= 0) {
            switchEmptyView(true);
            return;
        }
        switchEmptyView(false);
        String countTip = getString(R.string.spoken_submitted_count_tip);
        // The list size fills the format argument of spoken_submitted_count_tip, so three
        // submitters put 3 into the tip.
        countTip = String.format(countTip, uiModel.getUserProfiles().size());
        mTipCountTv.setText(countTip);
        // A new adapter and layout manager are set on every update; with five columns, seven users
        // fill one row of five and a second row of two.
        Adapter adapter = new Adapter(uiModel.getUserProfiles());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        mRecyclerViewFinal.setLayoutManager(layoutManager);
        mRecyclerViewFinal.setAdapter(adapter);
    }

    private void switchEmptyView(boolean show) {
        // INVISIBLE rather than GONE keeps each hidden view's space in the layout, so switching
        // views does not shift the rest of the screen.
        mEmptyLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mTipBgn.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        mTipCountTv.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        mRecyclerViewFinal.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    private void unbindViewModel() {
        // clear disposes the current subscriptions but, unlike dispose, leaves the container
        // usable for the next bindViewModel.
        mCompositeDisposable.clear();
    }

    private ViewModel createViewModel() {
        return mViewModel != null ? mViewModel : new ViewModel(new ApiClient().createApi(JalnorioService.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when the exercise started with request code SUBMIT_TO_EXERCISE
        // returns result code SUCCESS.
        if (requestCode == Config.SpokenRequestCode.SUBMIT_TO_EXERCISE && resultCode == Config.Result.SUCCESS) {
            SpokenSubmitActivity.this.finish();
        }
    }
}
