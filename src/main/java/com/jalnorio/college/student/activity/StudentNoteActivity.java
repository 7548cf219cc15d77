/*
 * Shows paged notes for one course and switches between other people's notes (type 1) and the
 * user's own (type 2). The course comes from the "courseVo" intent extra and supplies courseId for
 * every request. requestData picks the endpoint by listType, and its success callback ignores a
 * response whose listType no longer equals type, so a late reply after a tab switch does not
 * overwrite the current list. Refresh, load-more, tab clicks, EventBus events and the add-note
 * result all share mPage and noteList, and each reload path sets mPage to 1 first. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.jalnorio.college.student.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.jalnorio.college.student.adapter.NoteListAdapter;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.DeleteNoteEvent;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.bean.NoteInfo;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.EmptyViewUtils;
import com.jalnorio.college.student.utils.HttpAgent;

import java.util.ArrayList;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentNoteActivity extends SwipeBackActivity {

    @Bind(R.id.left_title)
    TextView leftTitle;
    @Bind(R.id.right_title)
    TextView rightTitle;
    @Bind(R.id.fl_empty_view)
    RelativeLayout mEmptyView;
    @Bind(R.id.recycler_view)
    RecyclerViewFinal mRecyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayoutFinal mSwipeRefreshLayout;

    /**
     * True until the first onRefresh call, which ends the indicator at once and clears the flag.
     */
    private boolean isFrist;
    /**
     * The activity must be started with a "courseVo" extra; requestData and the add-note click
     * read it without a null check.
     */
    private MyCourseVO mCourseInfo;
    /**
     * The same instance the adapter holds; it is changed in place, so notifyDataSetChanged is
     * enough to show updates.
     */
    private ArrayList<NoteInfo> noteList;
    /**
     * Next 1-based page to request; set to page + 1 after each accepted response.
     */
    private int mPage = 1;
    private final int LIMIT = 10;
    private int type = 1;   // 1代表查询其他人的列表     2代表查询自己的列表
    private NoteListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_note);
        ButterKnife.bind(this);
        isFrist = true;
        mCourseInfo = (MyCourseVO) getIntent().getSerializableExtra("courseVo");
        noteList = new ArrayList<>();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_green);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setEmptyView(mEmptyView);
        // Created once here over noteList, so onFinish can notify it without a null check.
        adapter = new NoteListAdapter(this, noteList);
        mRecyclerView.setAdapter(adapter);
        DialogUtil.showProgressDialog(this, "数据加载中...");
        setSwipeRefreshInfo();

        mRecyclerView.setOnItemClickListener(new HeaderAndFooterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // position indexes noteList directly; the guard skips clicks when the list is
                // empty.
                if(noteList != null && noteList.size() > 0){
                    NoteInfo noteInfo = noteList.get(position);
                    Intent intent = new Intent(StudentNoteActivity.this, NoteDetailActivity.class);
                    intent.putExtra("noteId", noteInfo.getNoteId());
                    intent.putExtra("position", position);
                    // The note opens as type 2 when its userId equals the current user's uniqueId,
                    // and as type 1 otherwise.
                    if(CookiesSP.getCookies().getUniqueId().equals(noteList.get(position).getUserId())){
                        intent.putExtra("type", 2);
                    }else{
                        intent.putExtra("type", 1);
                    }
                    startActivity(intent);
                }
            }
        });

        // The back button, both tabs and the add button are routed to onClick below.
        setOnClickListener(R.id.back_iv, R.id.left_title, R.id.right_title, R.id.add_note);
        // Registered after the views and adapter exist, since both handlers use the list and
        // adapter.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMsg(DeleteNoteEvent event){
        int position = event.position;
        noteList.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMsg(String event){
        mPage = 1;
        requestData(type, mPage);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Highlights the left tab, switches to other people's notes and reloads from page 1
            // with a progress dialog.
            case R.id.left_title:

                leftTitle.setTextColor(Color.WHITE);
                rightTitle.setTextColor(ContextCompat.getColor(this, R.color.color_green));
                v.setBackgroundResource(R.drawable.left_title_pressed_bg);
                rightTitle.setBackgroundResource(R.drawable.right_title_normal_bg);
                type = 1;
                mPage = 1;
                DialogUtil.showProgressDialog(this, "数据加载中...");
                requestData(type, mPage);
                break;
            // Mirrors the left-tab case for the user's own notes (type 2).
            case R.id.right_title:

                v.setBackgroundResource(R.drawable.right_title_pressed_bg);
                leftTitle.setBackgroundResource(R.drawable.left_title_normal_bg);
                leftTitle.setTextColor(ContextCompat.getColor(this, R.color.color_green));
                rightTitle.setTextColor(Color.WHITE);

                type = 2;
                mPage = 1;
                DialogUtil.showProgressDialog(this, "数据加载中...");
                requestData(type, mPage);
                break;
            // Passes the class id, course id and current tab to AddNoteActivity, using request
            // code 119.
            case R.id.add_note:
                //添加笔记
                Intent intent = new Intent(this, AddNoteActivity.class);
                intent.putExtra("classId", mCourseInfo.getClassId());
                intent.putExtra("courseId", mCourseInfo.getUnique_id());
                intent.putExtra("type", type);
                startActivityForResult(intent, 119);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reload needs a result code of 119 and a non-null Intent.
        if(resultCode == 119 && data != null){
            // Defaults to 0 when the extra is absent, which never triggers a reload on the others
            // tab.
            int ifOpen = data.getIntExtra("ifOpen", 0);
            //查看自己的列表时总是刷新，查看别人的列表时只有保存公开的笔记才刷新
            if(type == 2){
                mPage = 1;
                requestData(type, mPage);
            }else if(ifOpen == 1){
                mPage = 1;
                requestData(type, mPage);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // onDestroy unregisters from EventBus and unbinds the views; callbacks that arrive
        // afterward find null view fields, which are checked.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    private void setSwipeRefreshInfo() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The null check covers a refresh callback after unbind.
                if(isFrist && mSwipeRefreshLayout != null){
                    mSwipeRefreshLayout.onRefreshComplete();
                    isFrist = false;
                }
                mPage = 1;
                requestData(type, mPage);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Continues the current tab from mPage.
                requestData(type, mPage);
            }
        });

        mSwipeRefreshLayout.autoRefresh();
    }


    /**
     * listType chooses the endpoint and is compared with type on return; page decides whether the
     * list is cleared and which indicator stops, while the form field uses mPage.
     */
    public void requestData(final int listType, final int page){

        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId", mCourseInfo.getUnique_id());
        paraMap.addFormDataPart("pagesize", LIMIT);
        paraMap.addFormDataPart("currentPage", mPage);

        String requestUrl ;
        if(listType == 1){
            requestUrl = HttpAgent.getUrl(Api.LOAD_OTHER_LIST);
        }else {
            requestUrl = HttpAgent.getUrl(Api.LOAD_MY_LIST);
        }
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                // Drops stale replies: if the user is on tab 1 and taps tab 2, a late tab-1
                // response has listType 1 ≠ type 2 and returns here; onFinish still runs.
                if(listType != type){
                    return;
                }
                try {
                    System.out.println("笔记" + jsonObject);
                    JSONObject jsonObj = jsonObject.getJSONObject("object");
                    JSONArray jsonArray = jsonObj.getJSONArray("object");
                    if(page == 1){
                        noteList.clear();
                    }
                    // Advanced even when the page is empty.
                    mPage = page + 1;

                    // If the array is missing, size() throws and the catch below handles it.
                    for (int i = 0; i < jsonArray.size(); i ++){
                        JSONObject course = jsonArray.getJSONObject(i);
                        NoteInfo note = HttpAgent.getGson().fromJson(course.toString(), NoteInfo.class);
                        noteList.add(note);
                    }

                    // A short page is the last one: the load-more footer is hidden and further
                    // loading is turned off.
                    if(jsonArray.size() < LIMIT ){
                        mRecyclerView.setNoLoadMoreHideView(true);
                        mRecyclerView.setHasLoadMore(false);
                    }else{
                        mRecyclerView.setHasLoadMore(true);
                    }

                    // When no notes remain, the empty view is shown with a variant chosen by tab;
                    // otherwise it is hidden.
                    if(noteList.size() == 0){
                        if(listType == 1){
                            EmptyViewUtils.showNoDataEmpty(mEmptyView, 6);
                        }else{
                            EmptyViewUtils.showNoDataEmpty(mEmptyView, 1);
                        }

                    }else{
                        mEmptyView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if(noteList.isEmpty()){
                        EmptyViewUtils.showNetErrorEmpty(mEmptyView);
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // On network failure the current items stay; the error empty view is shown only
                // when there are none.
                if(noteList.isEmpty()){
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
                // Page 1 ends the refresh, other pages end load-more. Views may already be
                // unbound, so each is checked before use.
                if(page == 1){
                    if(mSwipeRefreshLayout != null){
                        mSwipeRefreshLayout.onRefreshComplete();
                    }
                }else if(mRecyclerView != null){
                    mRecyclerView.onLoadMoreComplete();
                }
                // The success path does not notify the adapter itself, so the refresh happens here
                // after success, failure or a dropped stale reply.
                adapter.notifyDataSetChanged();
                DialogUtil.closeProgressDialog();
            }
        });
    }





}
