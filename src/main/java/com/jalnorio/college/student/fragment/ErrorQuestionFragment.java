/*
 * Shows a paged list of homework entries in one of two modes, fetched from the server ten at a
 * time: wrong questions (type 0) or favourites (type 1). Swipe refresh, load-more, the two title
 * tabs and a broadcast all lead to requestData. requestData posts a page and, on reply, fills
 * homeworkList, which the adapter shares. The fields type and mPage hold the current mode and the
 * next page to fetch, and replies for a mode that is no longer selected are dropped. Views are
 * bound in onCreateView and the receiver is registered in onViewCreated; both are undone in
 * onDestroyView.
 */
package com.jalnorio.college.student.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.ErrorQuestionsActivity;
import com.jalnorio.college.student.activity.MainActivity;
import com.jalnorio.college.student.adapter.ErrorQuestionsAdapter;
import com.jalnorio.college.student.base.BaseFragment;
import com.jalnorio.college.student.bean.Homework;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.EmptyViewUtils;
import com.jalnorio.college.student.utils.HttpAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ErrorQuestionFragment extends BaseFragment {

    @Bind(R.id.fl_empty_view)
    RelativeLayout mEmptyView;
    @Bind(R.id.refresh_view)
    RecyclerViewFinal mRecyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayoutFinal refreshLayout;

    private ErrorQuestionsAdapter adapter;
    /**
     * Shared by reference with the adapter; requestData changes it in place and then notifies the
     * adapter.
     */
    private List<Homework> homeworkList = new ArrayList<Homework>();
    /**
     * Next page to request. It is reset to 1 for a reload and set to the answered page plus one
     * after each successful reply.
     */
    private int mPage = 1;
    private MainActivity mainActivity;
    private BroadcastReceiver receiveBroadCast;
    private int type = 0; // 0:错题 1:收藏题目
    /**
     * Action the receiver listens for; a broadcast with it reloads the first page of wrong
     * questions.
     */
    private String broadCastflag = "com.jalnorio.errorQuestion.broadCastFlag";

    /**
     * Registers on the hosting activity rather than the fragment, so it must run after
     * mainActivity is set and be paired with the unregister in onDestroyView.
     */
    private void initBrocast() {

        receiveBroadCast = new MyReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(broadCastflag);

        mainActivity.registerReceiver(receiveBroadCast, filter);
    }


    @Override
    public int getContentViewLayout() {
        return R.layout.fragment_error_question;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setOnClickListener(R.id.error_title, R.id.favorite_title);

        // The cast assumes the host is MainActivity; later steps use its title views and register
        // the receiver on it.
        mainActivity = (MainActivity) getActivity();
        refreshLayout.setColorSchemeResources(R.color.color_green);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setEmptyView(mEmptyView);
        adapter = new ErrorQuestionsAdapter(mainActivity, homeworkList);
        mRecyclerView.setAdapter(adapter);
        setSwipeRefreshInfo();

        // Position indexes homeworkList directly; the extras pass the chosen entry and the current
        // mode to ErrorQuestionsActivity.
        mRecyclerView.setOnItemClickListener(new HeaderAndFooterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(mainActivity, ErrorQuestionsActivity.class);
                intent.putExtra("homework", (Serializable) homeworkList.get(position));
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });

        initBrocast();
    }


    private void setSwipeRefreshInfo() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1, so the reply clears the list before
                // adding.
                mPage = 1;
                requestData(type,mPage);
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more passes mPage, which the last successful reply set to one past the page
                // it answered.
                requestData(type, mPage);
            }
        });

        // Called last, after both listeners are attached, so any refresh it starts goes through
        // the listener above.
        refreshLayout.autoRefresh();
    }


    /**
     * Posts one page for the given mode. The page argument decides whether the list is cleared and
     * which indicator stops. The request sends mPage as currentPage, and every caller here passes
     * mPage as page.
     */
    public void requestData(final int type, final int page) {
        RequestParams paraMap = new RequestParams(this);

        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        // Only favourites send a type field; wrong questions send none.
        if (type == 1) {
            paraMap.addFormDataPart("type", 1);
        }
        paraMap.addFormDataPart("pagesize", 10);
        paraMap.addFormDataPart("currentPage", mPage);

        String requestUrl = HttpAgent.getUrl(Api.QUERY_ERROR_QUESTIONS);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // If the tab was switched while this request was pending, the field no longer
                // matches the captured type and the reply is ignored; onFinish still runs.
                if (type != ErrorQuestionFragment.this.type) {
                    return;
                }
                try {
                    if (page == 1) {
                        homeworkList.clear();
                    }
                    // Example: a reply to page 2 sets mPage to 3 for the next load-more.
                    mPage = page + 1;

                    JSONObject object = response.getJSONObject("object");
                    JSONArray jsonArray = object.getJSONArray("object");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject course = jsonArray.getJSONObject(i);
                            Homework homework = HttpAgent.getGson().fromJson(course.toString(), Homework.class);
                            // classId is read from the outer object, so every entry in one page
                            // gets the same value.
                            homework.setClassId(object.getString("classId"));
                            homeworkList.add(homework);
                        }

                    }

                    // A short page marks the end. With 10 items load-more stays on; with 7 items,
                    // or no array, it is turned off and its footer hidden.
                    if (jsonArray == null || jsonArray.size() < 10) {
                        mRecyclerView.setNoLoadMoreHideView(true);
                        mRecyclerView.setHasLoadMore(false);
                    } else {
                        mRecyclerView.setHasLoadMore(true);
                    }

                    // Checks the whole list, so an empty later page still leaves the earlier
                    // entries shown.
                    if (homeworkList.size() == 0) {
                        EmptyViewUtils.showNoDataEmpty(mEmptyView, 7);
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
                EmptyViewUtils.showNetErrorEmpty(mEmptyView);
                DialogUtil.closeProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Page 1 comes from a refresh, a tab switch or a broadcast, so the refresh
                // indicator stops; later pages stop the load-more footer.
                if (page == 1) {
                    refreshLayout.onRefreshComplete();
                } else {
                    mRecyclerView.onLoadMoreComplete();
                }
                // Runs after success and failure alike, so the adapter redraws from the list and
                // the progress dialog shown by a tab switch closes.
                adapter.notifyDataSetChanged();
                DialogUtil.closeProgressDialog();
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Matches the registration in onViewCreated, so the activity no longer calls this receiver
        // once the view is gone.
        mainActivity.unregisterReceiver(receiveBroadCast);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.error_title:
                mainActivity.errorTitle.setTextColor(Color.WHITE);
                mainActivity.favoriteTitle.setTextColor(getResources().getColor(R.color.color_green));
                v.setBackgroundResource(R.drawable.left_title_pressed_bg);
                mainActivity.favoriteTitle.setBackgroundResource(R.drawable.right_title_normal_bg);
                // type is set before the request so that the reply passes the mode check in
                // onSuccess.
                type = 0;
                mPage = 1;
                DialogUtil.showProgressDialog(mainActivity, "数据加载中...");
                requestData(type, mPage);
                break;

            case R.id.favorite_title:
                mainActivity.favoriteTitle.setTextColor(Color.WHITE);
                mainActivity.errorTitle.setTextColor(getResources().getColor(R.color.color_green));
                v.setBackgroundResource(R.drawable.right_title_pressed_bg);
                mainActivity.errorTitle.setBackgroundResource(R.drawable.left_title_normal_bg);
                mPage = 1;
                type = 1;
                DialogUtil.showProgressDialog(mainActivity, "数据加载中...");
                requestData(type, mPage);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the @Bind fields through the view binder; they are null until this runs and again
        // after unbind.
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    class MyReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any non-null intent on the registered action resets to page 1 of wrong questions and
            // reloads, without restyling the title tabs.
            if (intent != null) {
                mPage = 1;
                type = 0;
                requestData(type, mPage);
            }
        }
    }
}
