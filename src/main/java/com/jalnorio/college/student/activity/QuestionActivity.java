/*
 * Shows a paged list of questions for one course, received as the "courseVo" extra, filtered by
 * one of three title tabs. Pull-to-refresh, tab clicks and results returned from the detail or add
 * screens all reset mPage to 1 and call requestData. Load-more calls requestData with the current
 * mPage. requestData posts the course, page size, page and choice type. Its callback then replaces
 * or extends questionList, advances mPage, switches load-more and the empty view, and creates or
 * refreshes the adapter. mPage, mType and questionList are shared between these paths and the
 * asynchronous callbacks.
 */
package com.jalnorio.college.student.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.HeaderAndFooterRecyclerViewAdapter;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.adapter.QuestionListAdapter;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.bean.QuestionInfo;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.EmptyViewUtils;
import com.jalnorio.college.student.utils.HttpAgent;

import java.util.ArrayList;

import okhttp3.Headers;

public class QuestionActivity extends SwipeBackActivity {


    @Bind(R.id.fl_empty_view)
    RelativeLayout mEmptyView;
    @Bind(R.id.recycler_view)
    RecyclerViewFinal mRecyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayoutFinal mSwipeRefreshLayout;
    @Bind(R.id.left_title)
    TextView leftTitle;
    @Bind(R.id.center_title)
    TextView centerTitle;
    @Bind(R.id.right_title)
    TextView rightTitle;
    /**
     * True until the first onRefresh runs, which is the one triggered by autoRefresh in
     * setSwipeRefreshInfo.
     */
    private boolean isFrist;
    private MyCourseVO mCourseInfo;
    private ArrayList<QuestionInfo> questionList;
    private QuestionListAdapter adapter;
    /**
     * Next page to request. It is set to 1 on every reset and to the loaded page plus one after
     * each accepted response.
     */
    private int mPage = 1;                                                          //当前页码
    private final int LIMIT = 10;
    /**
     * Selected tab: 1 for the center title (the default), 2 for the left, 3 for the right. It is
     * sent as chooseType and passed to the adapter and to the detail screen.
     */
    private int mType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question);
        ButterKnife.bind(this);

        isFrist = true;

        // Read by every request for the course id, and by the add-question click for the class and
        // course ids.
        mCourseInfo = (MyCourseVO) getIntent().getSerializableExtra("courseVo");

        questionList = new ArrayList<>();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_green);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setEmptyView(mEmptyView);
        // Closed in onFinish or onFailure of the first request, which is started by autoRefresh
        // inside setSwipeRefreshInfo.
        DialogUtil.showProgressDialog(this, "数据加载中...");
        setSwipeRefreshInfo();


        mRecyclerView.setOnItemClickListener(new HeaderAndFooterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // The position indexes questionList, which is the same list object handed to the
                // adapter.
                QuestionInfo questionInfo = questionList.get(position);
                Intent intent = new Intent(QuestionActivity.this, QuestionDetailActivity.class);
                intent.putExtra("uniqueId", questionInfo.getUniqueId());
                intent.putExtra("type", mType);
                intent.putExtra("answerCount", questionInfo.getAnswerCount());
                intent.putExtra("position", position);
                // Request code 1 is shared with the add-question screen. onActivityResult decides
                // only on the result code.
                startActivityForResult(intent, 1);
            }
        });

        setOnClickListener(R.id.left_title, R.id.center_title, R.id.right_title, R.id.back_iv, R.id.add_question);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 2 and 3 both reload page 1 under the current tab. Any other result code
        // leaves the list unchanged.
        if (resultCode == 2) {
            mPage = 1;
            requestData(mPage, mType);
        } else if (resultCode == 3) {
            mPage = 1;
            requestData(mPage, mType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tab click restyles all three titles so that only the clicked one has the pressed
        // background and white text. It then resets to page 1 and requests the new type with the
        // progress dialog shown.
        switch (v.getId()) {
            case R.id.left_title:
                leftTitle.setTextColor(Color.WHITE);
                rightTitle.setTextColor(getResources().getColor(R.color.color_green));
                centerTitle.setBackgroundResource(R.drawable.center_title_normal_bg);
                centerTitle.setTextColor(getResources().getColor(R.color.color_green));
                v.setBackgroundResource(R.drawable.left_title_pressed_bg);
                rightTitle.setBackgroundResource(R.drawable.right_title_normal_bg);
                mType = 2;
                mPage = 1;
                DialogUtil.showProgressDialog(this, "数据加载中...");

                requestData(mPage, mType);
                break;

            case R.id.right_title:
                v.setBackgroundResource(R.drawable.right_title_pressed_bg);
                leftTitle.setBackgroundResource(R.drawable.left_title_normal_bg);
                leftTitle.setTextColor(getResources().getColor(R.color.color_green));
                centerTitle.setBackgroundResource(R.drawable.center_title_normal_bg);
                centerTitle.setTextColor(getResources().getColor(R.color.color_green));
                rightTitle.setTextColor(Color.WHITE);

                mType = 3;
                mPage = 1;
                DialogUtil.showProgressDialog(this, "数据加载中...");
                requestData(mPage, mType);
                break;


            case R.id.center_title:
                v.setBackgroundResource(R.drawable.center_title_pressed_bg);
                leftTitle.setBackgroundResource(R.drawable.left_title_normal_bg);
                rightTitle.setBackgroundResource(R.drawable.right_title_normal_bg);
                leftTitle.setTextColor(getResources().getColor(R.color.color_green));
                centerTitle.setTextColor(Color.WHITE);
                rightTitle.setTextColor(getResources().getColor(R.color.color_green));
                mPage = 1;
                mType = 1;
                DialogUtil.showProgressDialog(this, "数据加载中...");
                requestData(mPage, mType);
                break;

            case R.id.add_question:
                Intent intent = new Intent(this, AddQuestionActivity.class);
                intent.putExtra("classId", mCourseInfo.getClassId());
                intent.putExtra("courseId", mCourseInfo.getUnique_id());
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * SwipeRefreshLayout相关操作
     */
    private void setSwipeRefreshInfo() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // On the first refresh only, the spinner is stopped at once, which leaves the
                // progress dialog from onCreate as the loading indicator. Every refresh, including
                // the first, still requests page 1.
                if (isFrist) {
                    mSwipeRefreshLayout.onRefreshComplete();
                    isFrist = false;
                }
                mPage = 1;
                requestData(mPage, mType);
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Uses mPage as left by the last accepted response. For example, after page 2
                // loads this asks for page 3.
                requestData(mPage, mType);
            }
        });

        // Fires onRefresh, which makes the first request. onCreate never calls requestData
        // directly.
        mSwipeRefreshLayout.autoRefresh();
    }


    /**
     * Returns before any data arrives; all list and view updates happen in the callback. page and
     * type are captured so the callback can tell which request it is answering.
     */
    public void requestData(final int page, final int type) {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId", mCourseInfo.getUnique_id());
        paraMap.addFormDataPart("pagesize", LIMIT);
        paraMap.addFormDataPart("currentPage", mPage);
        paraMap.addFormDataPart("chooseType", type);
        paraMap.addFormDataPart("type", 0);
        String requestUrl = HttpAgent.getUrl(Api.QUERY_QUESTION_BY_CONDITION);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject response) {
                super.onSuccess(headers, response);
                // Drops a response whose type is no longer selected. For example, if type 2 is
                // requested and the user switches to tab 1 before it returns, the response is
                // ignored. onFinish still runs afterwards to close the dialog and stop the
                // spinner.
                if (type != mType) {
                    return;
                }
                try {
                    System.out.println(response);
                    JSONArray array = response.getJSONObject("object").getJSONArray("object");
                    // Page 1 replaces the list and later pages append to it. The clear happens
                    // after the array is read, so a response missing "object" leaves the old list
                    // intact.
                    if (page == 1) {
                        questionList.clear();
                    }

                    // Example: page 1 returns 10 items, so mPage becomes 2 and questionList holds
                    // 10. The next load-more requests page 2 and appends to those items.
                    mPage = page + 1;
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        // Each item is turned back into a JSON string and parsed with Gson into a
                        // QuestionInfo.
                        QuestionInfo info = HttpAgent.getGson().fromJson(o.toString(), QuestionInfo.class);
                        questionList.add(info);
                    }

                    // Checked on the whole list rather than on this page, so an empty later page
                    // keeps earlier items visible. Each type passes its own argument to
                    // showNoDataEmpty.
                    if (questionList.size() == 0) {
                        if (type == 1) {
                            EmptyViewUtils.showNoDataEmpty(mEmptyView, 8);
                        } else if (type == 2) {
                            EmptyViewUtils.showNoDataEmpty(mEmptyView, 5);
                        } else if (type == 3) {
                            EmptyViewUtils.showNoDataEmpty(mEmptyView, 1);
                        }

                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }

                    // A short page ends paging. With LIMIT 10, a page of 7 items turns load-more
                    // off. A page of exactly 10 keeps it on, so a following page of 0 items is
                    // what turns it off.
                    if (array.size() < LIMIT) {
                        mRecyclerView.setNoLoadMoreHideView(true);
                        mRecyclerView.setHasLoadMore(false);

                    } else {
                        mRecyclerView.setHasLoadMore(true);
                    }

                    // The adapter is created on the first accepted response. Later responses give
                    // it the same list and the current type, then redraw it.
                    if (adapter == null) {
                        adapter = new QuestionListAdapter(QuestionActivity.this, questionList, type);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        adapter.setmType(type);
                        adapter.setQuestionList(questionList);
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    // A parse failure keeps whatever items were already added before the failure
                    // and redraws the adapter if one exists.
                    e.printStackTrace();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // The network-error empty view is shown only when a first-page request fails. A
                // failed load-more keeps the current list.
                if (page == 1) {
                    EmptyViewUtils.showNetErrorEmpty(mEmptyView);
                }
                DialogUtil.closeProgressDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // A page 1 request ends the refresh spinner and any later page ends the load-more
                // footer. The progress dialog is closed in both cases.
                if (page == 1) {
                    mSwipeRefreshLayout.onRefreshComplete();
                } else {
                    mRecyclerView.onLoadMoreComplete();
                }

                DialogUtil.closeProgressDialog();
            }
        });
    }

}
