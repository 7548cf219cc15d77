/*
 * Shows a paged, pull-to-refresh list of classmate activity records loaded from the server.
 * onCreate binds views, sets up the list, shows a progress dialog and then calls
 * setSwipeRefreshInfo, whose autoRefresh sends the first page request. requestData posts the login
 * token, page number and page size; its success callback turns the nested "object" array into
 * StudentsDynamicVO items, appends them to dynamicList and advances mPage, which both refresh and
 * load-more read. onFinish stops either the refresh or the load-more indicator, depending on the
 * page, and closes the dialog.
 */
package com.jalnorio.college.student.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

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
import com.jalnorio.college.student.adapter.DynamicListAdapter;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.StudentsDynamicVO;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;

import java.util.ArrayList;
import java.util.List;

public class StudentDynamicActivity extends SwipeBackActivity{

    @Bind(R.id.title_tv)
    TextView mTittle;
    @Bind(R.id.recycler_view)
    RecyclerViewFinal mRecyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayoutFinal mSwipeRefreshLayout;
    /**
     * True until the first onRefresh call, which ends the indicator at once and clears this flag.
     */
    private boolean isFrist;
    private DynamicListAdapter adapter;
    /**
     * Created once in onCreate and later handed to the adapter; it is cleared or appended in
     * place, never replaced.
     */
    private List<StudentsDynamicVO> dynamicList;
    /**
     * Next 1-based page to request; after page 1 loads it becomes 2, so the next load-more asks
     * for page 2.
     */
    private int mPage = 1;
    /**
     * Page size sent as "pagesize"; a response with fewer items than this turns off load-more.
     */
    private final int LIMIT = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_due_work);
        ButterKnife.bind(this);
        isFrist = true;
        dynamicList = new ArrayList<>();

        init();
        // Closed in onFinish or onFailure of the request that autoRefresh starts below.
        DialogUtil.showProgressDialog(this, "数据加载中...");
        setSwipeRefreshInfo();

    }

    /**
     * Sets the title, the green refresh colour and a vertical list, and passes back_iv to the
     * inherited click registration.
     */
    private void init(){
        mTittle.setText("同学动态");
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_green);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        setOnClickListener(R.id.back_iv);



    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * The listeners are set before autoRefresh, so that the automatic refresh reaches onRefresh
     * and loads page 1.
     */
    private void setSwipeRefreshInfo() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the first callback ends the indicator here; the request below still runs.
                if(isFrist){
                    mSwipeRefreshLayout.onRefreshComplete();
                    isFrist = false;
                }
                // Resetting to 1 makes the success callback clear the list before adding the new
                // items.
                mPage = 1;
                requestData(mPage);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Asks for mPage, which already points one past the last page loaded.
                requestData(mPage);
            }
        });

        mSwipeRefreshLayout.autoRefresh();
    }

    public void requestData(final int page){

        // The login token is sent both as a header and as a form field.
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        // currentPage is taken from mPage, not from the page argument; both callers pass mPage, so
        // the two match.
        paraMap.addFormDataPart("currentPage", mPage);
        paraMap.addFormDataPart("pagesize", LIMIT);
        String requestUrl = HttpAgent.getUrl(Api.QUERY_DYNAMIC);

        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    System.out.println("////////////////////"+ jsonObject);
                    // Expects {"object":{"object":[...]}}; if the outer "object" is missing, the
                    // exception is caught below.
                    JSONObject jsonObj = jsonObject.getJSONObject("object");
                    JSONArray jsonArray = jsonObj.getJSONArray("object");
                    if(page == 1){
                        dynamicList.clear();
                    }
                    // Advanced even when the array is empty, so a later load-more moves on to the
                    // following page.
                    mPage = page + 1;
                    if(jsonArray != null && jsonArray.size() > 0){
                        for (int i = 0; i < jsonArray.size(); i ++){
                            JSONObject course = jsonArray.getJSONObject(i);
                            // Each element is written back to a string and parsed with Gson into a
                            // StudentsDynamicVO.
                            StudentsDynamicVO vo = HttpAgent.getGson().fromJson(course.toString(), StudentsDynamicVO.class);
                            dynamicList.add(vo);
                        }
                    }

                    // A missing array or a short page counts as the last page: 7 items with LIMIT
                    // 10 disables load-more, while exactly 10 keeps it on.
                    if(jsonArray == null || jsonArray.size() < LIMIT ){
                        mRecyclerView.setHasLoadMore(false);
                    }else{
                        mRecyclerView.setHasLoadMore(true);
                    }
                    // The adapter is made on the first success over the shared list; later
                    // responses only notify it.
                    if(adapter == null){
                        adapter = new DynamicListAdapter(StudentDynamicActivity.this, dynamicList);
                        mRecyclerView.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                DialogUtil.closeProgressDialog();

            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if(page == 1){
                    mSwipeRefreshLayout.onRefreshComplete();
                }else{
                    mRecyclerView.onLoadMoreComplete();
                }
                DialogUtil.closeProgressDialog();
            }
        });
    }





}
