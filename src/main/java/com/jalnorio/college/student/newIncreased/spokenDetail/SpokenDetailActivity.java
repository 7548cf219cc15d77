/*
 * Shows a submitted spoken evaluation: a radar chart of five sub-scores, the total score with
 * stars, four percentage bars and a per-item list whose rows can play sound. The evaluation ID and
 * a china flag arrive through the Intent built by actionStart. onResume starts the ViewModel and
 * subscribes to three of its streams: detail data, speaking status and loading state. onPause
 * stops the ViewModel and clears all of these subscriptions. Each detail result is stored in
 * mUIModel and redraws every section. Row clicks go back to the ViewModel's soundHandler, and its
 * speaking events flip the matching row's icon.
 */
package com.jalnorio.college.student.newIncreased.spokenDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.HeaderAndFooterRecyclerViewAdapter;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.http.api.ApiClient;
import com.jalnorio.college.student.http.api.JalnorioService;
import com.jalnorio.college.student.newIncreased.util.DisplayUtil;
import com.jalnorio.college.student.newIncreased.util.Util;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.StatusBarUtil;
import com.jalnorio.college.student.view.RadarView;
import com.jalnorio.college.student.view.RatingBarView;
import com.jalnorio.college.student.view.SpaceItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SpokenDetailActivity extends SwipeBackActivity {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.radar_green_bgn)
    View mRadarParent;

    @Bind(R.id.radar_view)
    RadarView mRadarView;

    @Bind(R.id.total_score)
    TextView mTotalScorev;

    @Bind(R.id.rating_bar)
    RatingBarView mRatingBarView;

    @Bind(R.id.complete_progress)
    ProgressBar mCompletePb;

    @Bind(R.id.complete_percent)
    TextView mCompleteTv;

    @Bind(R.id.fluency_progress)
    ProgressBar mFluenvyPb;

    @Bind(R.id.fluency_percent)
    TextView mFluencyTv;

    @Bind(R.id.standard_progress)
    ProgressBar mStandardPb;

    @Bind(R.id.standard_percent)
    TextView mStandardTv;

    @Bind(R.id.accuracy_progress)
    ProgressBar mAccuracyPb;

    @Bind(R.id.accuracy_percent)
    TextView mAccuracyTv;

    @Bind(R.id.recycler_view)
    RecyclerViewFinal mRecyclerViewFinal;

    private Adapter mAdapter;

    private SpaceItemDecoration mSpaceItemDecoration;

    // model
    private UIModel mUIModel;

    /**
     * When false, the radar section is hidden and never filled in; it defaults to true if the
     * extra is absent.
     */
    private boolean mChina;

    private ViewModel mViewModel;

    /**
     * Holds every live subscription, including those from item clicks, so that one clear in
     * onPause cancels them all.
     */
    private CompositeDisposable mCompositeDisposable;

    private String mEvaluationId;

    private static final String EXTRA_EVALUATION_ID = "evaluationId";

    private static final String EXTRA_CHINA = "china";

    /**
     * Single entry point that packs both extras under the same keys that onCreate reads back.
     */
    public static void actionStart(Context context, String evaluationId, boolean china) {

        Intent intent = new Intent(context, SpokenDetailActivity.class);

        intent.putExtra(EXTRA_EVALUATION_ID, evaluationId);

        intent.putExtra(EXTRA_CHINA, china);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoken_detail);

        ButterKnife.bind(this);

        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.light_green));

        // Created before the item-click handler can ever run, because that handler adds its
        // subscriptions to this container.
        mCompositeDisposable = new CompositeDisposable();

        mViewModel = createViewModel();

        mEvaluationId = getIntent().getStringExtra(EXTRA_EVALUATION_ID);

        mChina = getIntent().getBooleanExtra(EXTRA_CHINA, true);

        // Both the green background and the radar itself are hidden; initView also skips
        // initRadarView in this case, so the chart is never configured.
        if (!mChina) {

            mRadarParent.setVisibility(View.GONE);

            mRadarView.setVisibility(View.GONE);
        }

        // init event
        initEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because resume always calls bindViewModel, the detail request is issued again every time
        // the screen returns to the foreground.
        mViewModel.onStart();

        bindViewModel();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mViewModel.onStop();

        // clear cancels the subscriptions but leaves the container usable, so the next onResume
        // can add new ones; dispose would make later adds cancel at once.
        unbindViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the anonymous listener, which refers back to this activity, before the view fields
        // are nulled.
        mRecyclerViewFinal.setOnItemClickListener(null);

        ButterKnife.unbind(this);
    }


    private void bindViewModel() {

        // Fetched on the io scheduler and delivered on the main thread, because updateView touches
        // views.
        mCompositeDisposable.add(
                mViewModel.getSubmittedDetail(mEvaluationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<UIModel>() {
                                    @Override
                                    public void accept(UIModel uiModel) throws Exception {
                                        // update on main thread
                                        mUIModel = uiModel;

                                        updateView();
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                        // Failures are logged and shown as a short toast; the
                                        // previous mUIModel and views are left unchanged.
                                        throwable.printStackTrace();

                                        Toast.makeText(SpokenDetailActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();

                                    }
                                }
                        )
        );

        mCompositeDisposable.add(
                mViewModel.getSpeakingStatus()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<Event>() {
                                    @Override
                                    public void accept(Event event) throws Exception {

                                        if (mAdapter != null) {

                                            // Accepts only positions inside the current list: with
                                            // 10 items, position 9 passes because 10 >= 10, while
                                            // position 10 or -1 is ignored. Events that arrive
                                            // before the first detail result are dropped, because
                                            // mAdapter is still null.
                                            if (event.getPosition() >= 0
                                                    && mAdapter.getData().size() >= (event.getPosition() + 1)) {

                                                mAdapter.getData().get(event.getPosition())
                                                        .setSpeaking(event.isSpeaking());

                                                // todo optimize:either more fine granularity
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        }

                                    }
                                }
                        )
        );

        // loading
        mCompositeDisposable.add(
                mViewModel.getLoadingEnable()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {

                                            DialogUtil.showProgressDialog(SpokenDetailActivity.this, "努力加载中...");
                                        } else {

                                            DialogUtil.closeProgressDialog();
                                        }
                                    }
                                }
                        )
        );
    }

    private void unbindViewModel() {

        mCompositeDisposable.clear();
    }

    /**
     * Called once from onCreate, after ButterKnife has bound the toolbar and list.
     */
    private void initEvent() {

        mToolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SpokenDetailActivity.this.finish();
                    }
                }
        );

        mRecyclerViewFinal.setOnItemClickListener(

                new HeaderAndFooterRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {

                        // soundHandler receives the clicked row's position. Both subscribe and
                        // observe run on the main thread, so whatever it starts happens on the UI
                        // thread. Success needs no action, since icon changes come through the
                        // speaking-status stream.
                        mCompositeDisposable.add(
                                mViewModel.soundHandler(position)
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                new Action() {
                                                    @Override
                                                    public void run() throws Exception {

                                                        // nothing
                                                    }
                                                },
                                                new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Exception {

                                                        throwable.printStackTrace();

                                                        // An error here is reported with the
                                                        // spoken_answer_null string resource.
                                                        Toast.makeText(

                                                                SpokenDetailActivity.this,
                                                                getString(R.string.spoken_answer_null),
                                                                Toast.LENGTH_SHORT
                                                        )

                                                                .show();
                                                    }
                                                }
                                        )
                        );
                    }
                }
        );
    }

    private void updateView() {

        // update on main thread
        initView();

    }

    /**
     * Each new detail result rebuilds all sections from mUIModel; the radar is drawn only when
     * mChina is true.
     */
    private void initView() {

        if (mChina) {

            initRadarView();
        }

        initScoreView();

        initRecyclerView();
    }

    private void initRecyclerView() {

        // A new adapter is built on every update. A null item list becomes an empty one, so
        // getItemCount never sees null.
        mAdapter = new Adapter(mUIModel.getSpokenItems() != null ? mUIModel.getSpokenItems() : new ArrayList<UIModel.SpokenItem>());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        mRecyclerViewFinal.setLayoutManager(linearLayoutManager);

        // The 8dp spacing decoration is added only once; adding it again on each update would
        // stack another set of offsets on every row.
        if (mSpaceItemDecoration == null) {

            mSpaceItemDecoration = new SpaceItemDecoration((int) DisplayUtil.dp2px(8, this));

            mRecyclerViewFinal.addItemDecoration(mSpaceItemDecoration);
        }

        mRecyclerViewFinal.setAdapter(mAdapter);
    }

    private void initScoreView() {

        // The total score text is the label plus the score as formatted by Util.get2afterPoint;
        // the star count comes from Util.getStarCount on the same score.
        mTotalScorev.setText("评分:".concat(Util.get2afterPoint(mUIModel.getScore())));

        mRatingBarView.setStar(Util.getStarCount(mUIModel.getScore()), false);

        // The casts truncate toward zero, so a value of 87.9 sets the bar to 87 and its text to
        // "87%". The bars and texts therefore expect values already on a 0 to 100 scale.
        mCompletePb.setProgress((int) mUIModel.getIntegrity());

        mCompleteTv.setText(
                String.valueOf((int) mUIModel.getIntegrity()).concat("%")
        );

        mFluenvyPb.setProgress((int) mUIModel.getFluency());

        mFluencyTv.setText(
                String.valueOf((int) mUIModel.getFluency()).concat("%")
        );

        mStandardPb.setProgress((int) mUIModel.getStandard());

        mStandardTv.setText(
                String.valueOf((int) mUIModel.getStandard()).concat("%")
        );

        mAccuracyPb.setProgress((int) mUIModel.getAccuracy());

        mAccuracyTv.setText(
                String.valueOf((int) mUIModel.getAccuracy()).concat("%")
        );

    }

    private void initRadarView() {

        // Labels:设置标签
        String[] mActivities = {"声韵分", "声韵发声", "声母发声", "韵母发声", "声调分"};

        /**设置标签**/
        mRadarView.setTitles(mActivities);

        // The values must stay in the same order as the five titles above, because each value is
        // plotted against the title at the same index.
        ArrayList<Float> data = new ArrayList<>();

        data.add(Util.getFloat1afterPoint(mUIModel.getSound()));
        data.add(Util.getFloat1afterPoint(mUIModel.getSoundPronunciation()));
        data.add(Util.getFloat1afterPoint(mUIModel.getConsonant()));
        data.add(Util.getFloat1afterPoint(mUIModel.getVowel()));
        data.add(Util.getFloat1afterPoint(mUIModel.getTone()));

        // Matches the five titles and the five data values.
        mRadarView.setLableCount(5);

        /**
         * 设置线粗细，单位dp
         */
        mRadarView.setStrokeWidth(DisplayUtil.dp2px(2, this));

        /**
         * 主体部分背景线条颜色
         */
        mRadarView.setMainPaintColor(0xffffffff);

        /**
         * 覆盖区域背景颜色
         */
        mRadarView.setValuePaintColor(
                ContextCompat.getColor(this, R.color.light_yellow)
        );

        /**
         * 值得节点圆点的半径，单位dp
         */
        mRadarView.setCircleRadius(1);

        /**
         * 标签文字大小，这里单位用sp
         */
        mRadarView.setTextPaintTextSize(DisplayUtil.sp2px(12, this));

        /**
         * 标签文字颜色
         */
        mRadarView.setTextPaintColor(0xffffffff);

        // The inner fill alpha is set to 0 here.
        mRadarView.setInnerAlpha(0);

        /**
         * 设置画lable
         */
        mRadarView.setDrawLabels(false);

        // Values are plotted against a full scale of 100.
        mRadarView.setMaxValue(100);    // 满值设置100

        // data
        mRadarView.setData(data);

        //刷新重绘
        mRadarView.invalidate();

    }

    /**
     * Returns the existing instance if one is set. Otherwise builds one with this activity and a
     * JalnorioService API.
     */
    private ViewModel createViewModel() {

        // Reuses any existing instance, so repeated calls do not build a second ViewModel or a
        // second API service.
        if (mViewModel == null) {

            mViewModel = new ViewModel(this, new ApiClient().createApi(JalnorioService.class));
        }

        return mViewModel;
    }
}
