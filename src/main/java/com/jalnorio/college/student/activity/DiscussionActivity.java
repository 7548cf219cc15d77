/*
 * Lists a course's discussion posts page by page and opens a post's detail screen on tap. onCreate
 * binds the views, builds the list and adapter around one shared ArrayList, and registers the
 * refresh and load-more listeners before starting the opening refresh. requestData posts the page
 * request and replaces the list on page 1 or appends to it on later pages. It then updates whether
 * more pages exist, and in onFinish it ends the matching spinner and redraws the adapter. mPage
 * holds the next page to fetch between calls.
 */
package com.jalnorio.college.student.activity;

import android.content.Intent;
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
import com.jalnorio.college.student.adapter.DiscussionListAdapter;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.CourseDiscuss;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.EmptyViewUtils;
import com.jalnorio.college.student.utils.HttpAgent;

import java.util.ArrayList;

import okhttp3.Headers;

public class DiscussionActivity extends SwipeBackActivity {
    /**
     * Views filled by ButterKnife.bind in onCreate and cleared by ButterKnife.unbind in onDestroy.
     */
    @Bind(R.id.title_tv)
    TextView mTitle;
    @Bind(R.id.recycler_view)
    RecyclerViewFinal mRecyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayoutFinal mSwipeRefreshLayout;
    @Bind(R.id.fl_empty_view)
    RelativeLayout mEmptyView;
    /**
     * Course read from the courseVo extra; its unique id is sent as courseId, and it is forwarded
     * to the detail screen.
     */
    private MyCourseVO courseVO;
    /**
     * Next page to request, starting at 1; a successful parse of page n sets it to n + 1, and a
     * refresh resets it to 1.
     */
    private int mPage = 1;
    /**
     * Page size sent as pagesize, and also the threshold for deciding that the last page has been
     * reached.
     */
    private final int LIMIT = 10;
    /**
     * Shared with the adapter and changed in place, so adapter.notifyDataSetChanged is enough to
     * redraw it.
     */
    private ArrayList<CourseDiscuss> dicussionList;
    private DiscussionListAdapter adapter;
    /**
     * True until the first refresh event, which additionally ends the refresh animation at once.
     */
    private boolean isFrist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion);
        // Binding must follow setContentView and come before mTitle or any other bound view is
        // touched.
        ButterKnife.bind(this);
        isFrist = true;
        courseVO = (MyCourseVO)getIntent().getSerializableExtra("courseVo");
        dicussionList = new ArrayList<>();
        mTitle.setText("全部讨论");
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_green);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setEmptyView(mEmptyView);
        adapter = new DiscussionListAdapter(this, dicussionList);
        mRecyclerView.setAdapter(adapter);
        // Closed by onFinish or onFailure of the first request.
        DialogUtil.showProgressDialog(this, "数据加载中...");
        setSwipeRefreshInfo();
        // position indexes dicussionList directly; the size check keeps a tap on an empty list
        // from indexing it.
        mRecyclerView.setOnItemClickListener(new HeaderAndFooterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                if(dicussionList != null && dicussionList.size() > 0){
                   CourseDiscuss courseDiscuss = dicussionList.get(position);
                    Intent intent = new Intent(DiscussionActivity.this, DiscussionDetailActivity.class);
                    intent.putExtra("discussId", courseDiscuss.getUniqueId());
                    intent.putExtra("courseVO", courseVO);
                    startActivity(intent);
                }
            }
        });
        setOnClickListener(R.id.back_iv);
    }

    /**
     * 刷新事件
     */
    private void setSwipeRefreshInfo() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isFrist) {
                    mSwipeRefreshLayout.onRefreshComplete();
                    isFrist = false;
                }
                // A refresh always restarts at page 1, so its response clears the list before
                // adding posts.
                mPage = 1;
                requestData(mPage);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more asks for mPage, the page after the last one successfully loaded.
                requestData(mPage);
            }
        });
        // Starts the opening refresh; onCreate issues no request of its own.
        mSwipeRefreshLayout.autoRefresh();
    }

    /**
     * 获取课程讨论帖子列表
     *
     */
    public void requestData(final int page) {

        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId",courseVO.getUnique_id());
        paraMap.addFormDataPart("pagesize",LIMIT);
        // currentPage is taken from mPage, not from page; every caller here passes mPage, so the
        // two agree.
        paraMap.addFormDataPart("currentPage",mPage);
        String requestUrl = HttpAgent.getUrl(Api.GET_COURSE_DISCUSS);
        HttpRequest.post(requestUrl,paraMap ,new JsonHttpRequestCallback(){
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    // Posts sit at object.object.list. The array is fetched before the list is
                    // cleared, so a response without it throws and leaves the rows already shown.
                    JSONArray jsonArray = jsonObject.getJSONObject("object").
                            getJSONObject("object").getJSONArray("list");
                    if(page == 1){
                        dicussionList.clear();
                    }
                    // The next page is advanced only once the array was found.
                    mPage = page + 1;
                    for(int i = 0;i<jsonArray.size();i++){
                        CourseDiscuss courseDiscuss = HttpAgent.getGson().fromJson(jsonArray.getJSONObject(i)
                                .toString(),CourseDiscuss.class);
                        dicussionList.add(courseDiscuss);
                    }
                    // With LIMIT 10, page 1 returning 10 posts sets mPage to 2 and keeps load-more
                    // on; page 2 returning 4 sets mPage to 3 and turns load-more off.
                    if(jsonArray.size()< LIMIT){
                        mRecyclerView.setHasLoadMore(false);
                    }else{
                        mRecyclerView.setHasLoadMore(true);
                    }
                    // After a refresh returning no posts, the empty view shows its no-data state;
                    // otherwise it is hidden.
                    if(dicussionList.size()==0){
                        EmptyViewUtils.showNoDataEmpty(mEmptyView, 1);
                    }else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // The network-error state appears only if no rows remain, so earlier pages
                    // stay visible after a failed load.
                    if(dicussionList.isEmpty()){
                        EmptyViewUtils.showNetErrorEmpty(mEmptyView);
                    }
                }
            }
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Same rule as a parse failure: an error state only over an empty list; then the
                // progress dialog is closed.
                if(dicussionList.isEmpty()){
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
                // Ends the spinner that started the request (the refresh one for page 1, the
                // load-more footer otherwise), then redraws the changed list and closes the
                // progress dialog.
                if(page == 1){
                    mSwipeRefreshLayout.onRefreshComplete();
                }else {
                    mRecyclerView.onLoadMoreComplete();
                }
                adapter.notifyDataSetChanged();
                DialogUtil.closeProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the superclass teardown.
        ButterKnife.unbind(this);
    }
}
