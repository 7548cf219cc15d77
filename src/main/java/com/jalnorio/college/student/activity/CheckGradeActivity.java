/*
 * Shows a course's evaluation page: a header holding the overall score, four star ratings and a
 * workload-difficulty marker, above a paged list of student remarks. onCreate binds the views,
 * builds the header and adapter, shows a progress dialog and then wires the refresh listeners,
 * whose auto-refresh starts the first load. Each pull-to-refresh reloads the header summary and
 * restarts the remark list from page 1. Load-more requests the next page. The remark list is
 * shared with the adapter, and mPage tracks the next page. It advances only after a page parses.
 * The remark request's onFinish hides whichever loading indicator applies, refreshes the adapter
 * and closes the dialog.
 */
package com.jalnorio.college.student.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.adapter.GradeListAdapter;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.bean.StendentGrade;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.view.RatingBarView;

import java.util.ArrayList;

import okhttp3.Headers;

public class CheckGradeActivity extends SwipeBackActivity {
    /**
     * Next page to request. It starts at 1 and becomes page+1 after a page has parsed
     * successfully.
     */
    private int mPage = 1;
    /**
     * Page size sent to the server. A page with fewer rows than this turns load-more off.
     */
    private final int LIMIT = 10;
    @Bind(R.id.recycler_view)
    RecyclerViewFinal mRecyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayoutFinal mSwipeRefreshLayout;
    @Bind(R.id.title_tv)
    TextView mTitle;
    /**
     * Backing data for the adapter. It is changed only in the remark onSuccess, and the adapter is
     * notified in onFinish.
     */
    private ArrayList<StendentGrade> list = new ArrayList<>();
    private GradeListAdapter adapter;
    private MyCourseVO courseVO;
    private TextView totalGrade;
    private RatingBarView ratingBar1;
    private RatingBarView ratingBar2;
    private RatingBarView ratingBar3;
    private RatingBarView ratingBar4;
    private TextView score1;
    private TextView score2;
    private TextView score3;
    private TextView score4;
    private TextView simpleTv;
    private TextView mediumTv;
    private TextView difficultTv;
    /**
     * True until the first onRefresh runs, so only that first refresh ends its spinner
     * immediately.
     */
    private boolean isFrist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion);
        // Must run before initData, which uses mTitle, mRecyclerView and mSwipeRefreshLayout.
        ButterKnife.bind(this);
        initData();
        // Closed by the onFinish of the remark request.
        DialogUtil.showProgressDialog(CheckGradeActivity.this, "数据加载中...");
        setSwipeRefreshInfo();
    }

    private void initData() {
        isFrist = true;
        mTitle.setText("课程评价");
        // Both requests read the course and class ids from this extra, so the screen depends on
        // the caller supplying it.
        courseVO = (MyCourseVO) getIntent().getSerializableExtra("MyCourseVO");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CheckGradeActivity.this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_green);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Inflated against the recycler view without attaching, so it gets the right layout
        // params. It is then added as a header rather than as a normal child.
        View view = LayoutInflater.from(this).inflate(R.layout.grade_head, mRecyclerView, false);
        totalGrade = (TextView) view.findViewById(R.id.total_grade);
        score1 = (TextView) view.findViewById(R.id.score1);
        score2 = (TextView) view.findViewById(R.id.score2);
        score3 = (TextView) view.findViewById(R.id.score3);
        score4 = (TextView) view.findViewById(R.id.score4);
        simpleTv = (TextView) view.findViewById(R.id.simple);
        mediumTv = (TextView) view.findViewById(R.id.medium);
        difficultTv = (TextView) view.findViewById(R.id.difficult);
        ratingBar1 = (RatingBarView) view.findViewById(R.id.ratingBar1);
        ratingBar2 = (RatingBarView) view.findViewById(R.id.ratingBar2);
        ratingBar3 = (RatingBarView) view.findViewById(R.id.ratingBar3);
        ratingBar4 = (RatingBarView) view.findViewById(R.id.ratingBar4);
        // The header's ratings are for display only, so taps must not change the stars.
        ratingBar1.setClickable(false);
        ratingBar2.setClickable(false);
        ratingBar3.setClickable(false);
        ratingBar4.setClickable(false);
        // The header is added before the adapter is set.
        mRecyclerView.addHeaderView(view);
        adapter = new GradeListAdapter(this, list);
        mRecyclerView.setAdapter(adapter);
        setOnClickListener(R.id.back_iv);
    }

    private void setSwipeRefreshInfo() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // On the first refresh, which comes from autoRefresh below, the swipe spinner is
                // stopped at once and the flag is cleared. Later refreshes keep the spinner until
                // onFinish.
                if (isFrist) {
                    mSwipeRefreshLayout.onRefreshComplete();
                    isFrist = false;
                }
                // The header summary is reloaded on every refresh, alongside the first remark
                // page.
                loadMyCourseEvaluation();
                // Resets paging so that the list is replaced rather than appended.
                mPage = 1;
                loadAllRemark(mPage);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // mPage already holds the page after the last one that loaded successfully.
                loadAllRemark(mPage);
            }
        });
        // Triggers the refresh listener above, which performs the initial load of both the summary
        // and the first page.
        mSwipeRefreshLayout.autoRefresh();
    }

    public void loadAllRemark(final int page) {
        RequestParams paraMap = new RequestParams(this);
        // The login token is sent both as a header and as a form field.
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId", courseVO.getUnique_id());
        paraMap.addFormDataPart("schoolClassId", courseVO.getClassId());
        paraMap.addFormDataPart("pagesize", LIMIT);
        paraMap.addFormDataPart("currentPage", mPage);
        String requestUrl = HttpAgent.getUrl(Api.LOAD_ALL_REMARK);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    // Each element of the "object" array is converted to a StendentGrade through
                    // Gson from its JSON text.
                    JSONArray array = jsonObject.getJSONArray("object");
                    // Items are collected here first, so a parse failure partway through leaves
                    // the shared list unchanged.
                    ArrayList<StendentGrade> pageItems = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject grade = array.getJSONObject(i);
                        StendentGrade info = HttpAgent.getGson().fromJson(grade.toString(),StendentGrade.class);
                        pageItems.add(info);
                    }
                    // Page 1 replaces the list. Later pages append to it.
                    if (page == 1)
                        list.clear();
                    list.addAll(pageItems);
                    mPage = page+1;
                    // For example, 10 rows keeps load-more on and 7 rows turns it off. A final
                    // page of exactly 10 needs one more request, which returns fewer rows, before
                    // load-more stops.
                    if (array.size() < LIMIT) {
                        mRecyclerView.setHasLoadMore(false);
                    } else {
                        mRecyclerView.setHasLoadMore(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                showToast("网络异常,请检查网络连接", Toast.LENGTH_SHORT);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Page 1 came from a pull-to-refresh, so the swipe spinner is ended. Any other
                // page came from load-more, so its footer is ended instead.
                if (page == 1)
                    mSwipeRefreshLayout.onRefreshComplete();
                else
                    mRecyclerView.onLoadMoreComplete();
                // Notifying here, rather than in onSuccess, refreshes the list whichever path ran.
                adapter.notifyDataSetChanged();
                DialogUtil.closeProgressDialog();
            }
        });
    }

    public void loadMyCourseEvaluation() {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId", courseVO.getUnique_id());
        String requestUrl = HttpAgent.getUrl(Api.LOAD_MY_COURSE_EVALUATION);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    JSONObject object = response.getJSONObject("object");
                    // The overall score is shown as the server sends it, followed by the unit
                    // suffix.
                    totalGrade.setText(object.getString("comprehansiveScore") + "分");
                    double rating1 = object.getDouble("knowledgeVolumnScore");
                    // The cast applies before the doubling. For example, 3.7 gives 3 stars and the
                    // text "6分", and 4.5 gives 4 stars and "8分".
                    ratingBar1.setStar((int)rating1,false);
                    score1.setText((int)rating1*2 + "分");
                    double rating2 = object.getDouble("interestingnessScore");
                    ratingBar2.setStar((int)rating2,false);
                    score2.setText((int)rating2*2 + "分");
                    double rating3 = object.getDouble("interactivityScore");
                    ratingBar3.setStar((int)rating3,false);
                    score3.setText((int)rating3*2 + "分");
                    double rating4 = object.getDouble("courseDesignScore");
                    ratingBar4.setStar((int)rating4,false);
                    score4.setText((int)rating4*2 + "分");
                    // If the key is missing, unboxing throws, and the catch below leaves the
                    // difficulty marker unchanged. Values other than 0, 1 or 2 also leave the
                    // backgrounds as they were.
                    int workDifficulty = object.getInteger("workDifficulty");
                    // Exactly one of the three labels gets the yellow background, and the other
                    // two get gray.
                    if (workDifficulty == 0) {
                        simpleTv.setBackgroundResource(R.drawable.simple_yellow);
                        mediumTv.setBackgroundResource(R.drawable.medium_gray);
                        difficultTv.setBackgroundResource(R.drawable.hard_gray);
                    } else if (workDifficulty == 1) {
                        simpleTv.setBackgroundResource(R.drawable.simple_gray);
                        mediumTv.setBackgroundResource(R.drawable.medium_yellow);
                        difficultTv.setBackgroundResource(R.drawable.hard_gray);
                    } else if (workDifficulty == 2) {
                        simpleTv.setBackgroundResource(R.drawable.simple_gray);
                        mediumTv.setBackgroundResource(R.drawable.medium_gray);
                        difficultTv.setBackgroundResource(R.drawable.hard_yellow);
                    }
                } catch (Exception e) {
                    // Any failure stops the remaining header updates. Views set before the failing
                    // field keep their new values.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Only a toast is shown. The header keeps whatever it displayed before.
                super.onFailure(errorCode, msg);
                showToast("网络异常,请检查网络连接", Toast.LENGTH_SHORT);
            }

        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the three bound view fields through the binder's unbind.
        ButterKnife.unbind(this);
    }
}
