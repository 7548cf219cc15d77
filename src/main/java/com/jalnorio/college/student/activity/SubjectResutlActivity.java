/*
 * Shows a vertical list of courses, either read from the local course database for the signed-in
 * user or fetched page by page from the server. onCreate binds the views, builds the adapter over
 * the shared courseVOlist, and then picks the title and the data source from the "title" extra.
 * For server data, setSwipeRefreshInfo wires pull-to-refresh and load-more to requestActivityList
 * and triggers the first load. Each successful response fills courseVOlist and advances mPage, and
 * onFinish redraws the adapter and stops the spinner. Tapping a row opens CourseActivity with that
 * course.
 */
package com.jalnorio.college.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.adapter.MyGridViewAdapter;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.dao.CourseDao;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.EmptyViewUtils;
import com.jalnorio.college.student.utils.HttpAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类搜索的结果界面
 */
public class SubjectResutlActivity extends SwipeBackActivity {
    @Bind(R.id.fl_empty_view)
    RelativeLayout mEmptyView;            //空视图
    @Bind(R.id.recycler_view)
    RecyclerViewFinal mRecyclerView;         //列表
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayoutFinal mSwipeRefreshLayout;
    private MyGridViewAdapter adpter;
    /**
     * Set true in onCreate and cleared by the first refresh callback.
     */
    private boolean isFrist;
    /**
     * Backing list shared with the adapter. It is only cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the same list.
     */
    private List<MyCourseVO> courseVOlist;
    private String subjectId;
    /**
     * Next page to request: reset to 1 on refresh and set to page + 1 after each successful
     * response.
     */
    private int mPage = 1;
    /**
     * Sent as pagesize; a page with fewer items than this turns load-more off.
     */
    private final int LIMIT = 10;
    private String courseName;
    /**
     * Set true only for the current-school-year title, and it makes requests go to
     * QUERY_COURSE_RECORD instead of QUERY_COURSE.
     */
    private boolean recorded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_result);
        // Binding must come before the bound views are used below, or those fields are still null.
        ButterKnife.bind(this);
        isFrist = true;
        courseVOlist = new ArrayList<>();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_green);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setEmptyView(mEmptyView);
        // The same user id goes to the adapter and is used below to filter cached courses.
        String userId = MyApplication.getUser_2().getUniqueId();
        adpter = new MyGridViewAdapter(this, courseVOlist, userId);
        mRecyclerView.setAdapter(adpter);
        subjectId = getIntent().getStringExtra("subjectId");
        courseName = getIntent().getStringExtra("subjectName");
        String titleStr = getIntent().getStringExtra("title");
        // Three known titles are shown as given; any other value is prefixed with 全部, e.g. a title
        // of 数学 is shown as 全部数学.
        if ("当前学年".equals(titleStr)) {
            setTitle("当前学年");
            recorded = true;
        } else if ("搜索结果".equals(titleStr)) {
            setTitle(titleStr);
        } else if ("缓存课程".equals(titleStr)) {
            setTitle(titleStr);
        } else {
            setTitle("全部" + titleStr);
        }
        // The cached branch reads rows from CourseDao and keeps only those whose userId matches
        // the signed-in user; it sends no request and sets up no refresh or load-more listeners.
        if ("缓存课程".equals(titleStr)) {
            CourseDao courseDao = new CourseDao(this);
            List<MyCourseVO> list = courseDao.find();
            courseVOlist.clear();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (userId.equals(list.get(i).getUserId())) {
                        courseVOlist.add(list.get(i));
                    }
                }
            } else {
                // With no cached rows the list was just cleared, so the no-data empty view is
                // shown.
                if (courseVOlist.size() == 0) {
                    EmptyViewUtils.showNoDataEmpty(mEmptyView, 1);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
            }
            adpter.notifyDataSetChanged();

        } else {
            // The dialog is closed again in the request's onFinish or onFailure.
            DialogUtil.showProgressDialog(getContext(), "数据加载中...");
            setSwipeRefreshInfo();
        }
        setOnClickListener(R.id.back_iv);
        // position indexes courseVOlist directly, and the cast needs MyCourseVO to be Serializable
        // to go into the extra.
        mRecyclerView.setOnItemClickListener(new HeaderAndFooterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getContext(), CourseActivity.class);
                intent.putExtra("courseVO", (Serializable) courseVOlist.get(position));
                startActivity(intent);
            }
        });
    }

    private void setSwipeRefreshInfo() {
        // Both listeners must be set before autoRefresh at the end, which starts the first load
        // through onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (isFrist) {
                    mSwipeRefreshLayout.onRefreshComplete();
                    isFrist = false;
                }
                // A refresh always restarts at page 1, which the success handler treats as
                // replacing the list rather than appending.
                mPage = 1;
                requestActivityList(mPage);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // mPage was set by the last successful response to the page after it.
                requestActivityList(mPage);
            }
        });
        mSwipeRefreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the activity is destroyed.
        ButterKnife.unbind(this);
    }

    /**
     * @param page 页数
     */
    public void requestActivityList(final int page) {
        // Sends the login token both as a header and as a form field, along with the page size and
        // page number, and adds the course-name and subject filters only when the intent supplied
        // them.
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken()); //用户登录信息
        paraMap.addFormDataPart("pagesize", LIMIT);//每页记录数
        paraMap.addFormDataPart("currentPage", mPage);//当前页
        if (courseName != null) {
            paraMap.addFormDataPart("courseName", courseName);//课程名称
        }
        if (subjectId != null) {
            paraMap.addFormDataPart("subjectId", subjectId);//分类id
        }
        String url;
        if (recorded) {
            url = HttpAgent.getUrl(Api.QUERY_COURSE_RECORD);
        } else {
            url = HttpAgent.getUrl(Api.QUERY_COURSE);
        }
        HttpRequest.post(url, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // Expects the page under object.object.list; classId is read from that same
                    // inner object and copied into every course of the page. An exception thrown
                    // before addAll leaves courseVOlist as it was.
                    JSONObject object = response.getJSONObject("object").getJSONObject("object");
                    JSONArray jsonArray = object.getJSONArray("list");
                    List<MyCourseVO> pageList = new ArrayList<>();
                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Gson maps each element's JSON text onto a MyCourseVO.
                            MyCourseVO courseVO = HttpAgent.getGson().fromJson(jsonObject.toString(), MyCourseVO.class);
                            courseVO.setClassId(object.getString("classId"));
                            pageList.add(courseVO);
                        }
                    }
                    // Example: a page of 10 items keeps load-more on, while a page of 4 turns it
                    // off and marks the last page.
                    if (jsonArray.size() < LIMIT) {
                        mRecyclerView.setHasLoadMore(false);
                    } else {
                        mRecyclerView.setHasLoadMore(true);
                    }
                    // Page 1 replaces the list and later pages append to it.
                    if (page == 1) {
                        courseVOlist.clear();
                    }
                    courseVOlist.addAll(pageList);
                    // Example: a successful page 2 sets mPage to 3 for the next load-more.
                    mPage = page + 1;
                    if (courseVOlist.size() == 0) {
                        EmptyViewUtils.showNoDataEmpty(mEmptyView, 1);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Replaces the list area with the network-error empty view.
                EmptyViewUtils.showNetErrorEmpty(mEmptyView);
                DialogUtil.closeProgressDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // page decides which spinner to stop; notifyDataSetChanged here is what redraws
                // the rows that onSuccess changed.
                if (page == 1) {
                    mSwipeRefreshLayout.onRefreshComplete();
                } else {
                    mRecyclerView.onLoadMoreComplete();
                }
                adpter.notifyDataSetChanged();
                DialogUtil.closeProgressDialog();
            }
        });
    }


}
