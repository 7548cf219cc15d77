/*
 * Shows spoken exercise items as swipeable pages, tracks the current page and collects a score and
 * answer path per item for the answer card screen. Callers start it through actionStart with the
 * item texts; onCreate reads them into mUIModel, builds one placeholder detail per item, then sets
 * up the pager, tab indicator and page counter. While resumed it listens on the event bus for
 * requests to move one page back or forward or to record an item's score. A SUCCESS result from
 * the answer card is passed on to the caller and closes this screen too.
 */
package com.jalnorio.college.student.newIncreased.spokenExercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.SpokenResult;
import com.jalnorio.college.student.newIncreased.common.Config;
import com.jalnorio.college.student.newIncreased.spokenMyAnswer.SpokenAnswerActivity;
import com.jalnorio.college.student.newIncreased.util.baidu_tts.BaiduTtsHelper;
import com.jalnorio.college.student.view.viewpagerindicator.TabPageIndicatorWithMargin;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpokenExerciseActivity extends SwipeBackActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_CHINESE = "china";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_CONTENT = "content";

    /**
     * Item texts, one per page; never null after initData, so size() is the page count.
     */
    private List<String> mUIModel;
    /**
     * Zero-based; kept in step with the pager by onPageSelected and by the event handler.
     */
    private int mCurrentPage = 0;
    private boolean mChina = true;
    private String mEvaluationId;
    /**
     * Parallel to mUIModel: entry i holds item i's score and submitted answer, which are sent to
     * the answer card.
     */
    private List<SpokenResult.SpokenDetail> mSpokenDetails;

    @Bind(R.id.tool_bar)
    Toolbar mToolbar;
    @Bind(R.id.title)
    TextView mTitleTv;
    @Bind(R.id.tab_indicator)
    TabPageIndicatorWithMargin mTabPageIndicator;
    @Bind(R.id.tab_text)
    TextView mTabTv;
    @Bind(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * The list is copied into an ArrayList for the intent extra, so a null uiModel throws here.
     * Only an Activity context starts anything, because a result is expected; any other context
     * does nothing.
     */
    public static void actionStart(Context context, int requestCode, String evaluationId, String title,
                                   List<String> uiModel, boolean china) {
        Intent intent = new Intent(context, SpokenExerciseActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CHINESE, china);
        intent.putExtra(EXTRA_ID, evaluationId);
        intent.putStringArrayListExtra(EXTRA_CONTENT, new ArrayList<>(uiModel));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoken_exercise);
        ButterKnife.bind(this);
        // The speech helper is set up here and released in onDestroy.
        BaiduTtsHelper.initSpeaker(this);
        // initData must run first, because initView reads mUIModel for the counter and the
        // adapter.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because it registers only while resumed, events posted while another screen is on top
        // are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaiduTtsHelper.release();
        ButterKnife.unbind(this);
    }

    private void initData() {
        // Missing extras fall back to true for the language flag and to an empty list, which gives
        // zero pages.
        mChina = getIntent().getBooleanExtra(EXTRA_CHINESE, true);
        mEvaluationId = getIntent().getStringExtra(EXTRA_ID);
        mUIModel = getIntent().getStringArrayListExtra(EXTRA_CONTENT);
        if (mUIModel == null) {
            mUIModel = new ArrayList<>();
        }
        mSpokenDetails = new ArrayList<>();
        // Each placeholder starts at score 0 with an empty answer and a sort equal to its
        // position; for example, three items give sorts 0, 1 and 2.
        for (int i = 0; i < mUIModel.size(); i++) {
            SpokenResult.SpokenDetail details = new SpokenResult.SpokenDetail();
            details.setTname(mUIModel.get(i));
            details.setScore(0);
            details.setSort(i);
            details.setSubmitAnswer("");
            mSpokenDetails.add(details);
        }
    }

    private void initView() {
        mToolbar.inflateMenu(R.menu.spoken_exercise);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
        }
        final String template = getString(R.string.spoken_exercise_tab_text);
        // The template gets a one-based page number and the total; the first of 5 pages passes 1
        // and 5, and no items pass 1 and 0.
        mTabTv.setText(String.format(template, mCurrentPage + 1, mUIModel.size()));
        final ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
                mUIModel, mChina);
        mViewPager.setAdapter(pagerAdapter);
        mTabPageIndicator.setPadding(0, 10, 0, 10);
        mTabPageIndicator.setViewPager(mViewPager);
    }

    private void initEvent() {
        // The listener is set on the indicator, which is attached to the pager; it keeps
        // mCurrentPage and the counter text in step with the pages it reports.
        mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                final String template = getString(R.string.spoken_exercise_tab_text);
                mTabTv.setText(String.format(template, mCurrentPage + 1, mUIModel.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean result = false;
                // Passes mSpokenDetails as it stands, with whatever scores have been recorded so
                // far.
                if(item.getItemId() == R.id.my_answer_card){
                    // The request code is the one onActivityResult checks for.
                    SpokenAnswerActivity.actionStart(SpokenExerciseActivity.this, Config.SpokenRequestCode.EXERCISE_TO_ANSWER, mEvaluationId, mChina, mSpokenDetails);
                    result = true;
                }
                // Any other menu item returns false and is left unhandled here.
                return result;
            }
        });
    }

    /**
     * Runs on the main thread, so it can change the views and the detail list directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExerciseEvent(ExerciseEvent event) {
        switch (event.getEventType()) {
            case TO_LAST:
                if (mUIModel != null && mUIModel.size() > 0) {
                    // Already on the first page, so nothing happens.
                    if(mCurrentPage != 0){
                        mCurrentPage--;
                        mTabPageIndicator.setCurrentItem(mCurrentPage);
                    }
                }
                break;
            case TO_NEXT:
                if (mUIModel != null) {
                    // Moves only when a next page exists; with 4 items, page 3 gives 4 < 4, so it
                    // stays put.
                    if(mCurrentPage+1 < mUIModel.size()){
                        mCurrentPage++;
                        mTabPageIndicator.setCurrentItem(mCurrentPage);
                    }
                }
                break;
            case GET_ITEM_SCORE:
                final int position = event.getPosition();
                final float score = event.getScore();
                final String answerPath = event.getAnswerPath();
                // The position must lie in 0..size-1 of mSpokenDetails, or get throws
                // IndexOutOfBoundsException.
                mSpokenDetails.get(position).setScore(score);
                mSpokenDetails.get(position).setSubmitAnswer(answerPath);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the answer card finishes with SUCCESS, the same code is passed up to this activity's
        // caller and this screen closes too.
        if(requestCode == Config.SpokenRequestCode.EXERCISE_TO_ANSWER && resultCode == Config.Result.SUCCESS){
            setResult(Config.Result.SUCCESS);
            finish();
        }
    }

}
