/*
 * Shows a paged list of homework and tests fetched from the server, titled as overdue when the
 * intent extra type is "1" and as soon-due otherwise. onCreate binds the views, calls init to set
 * up the list and item clicks, shows a progress dialog, then setSwipeRefreshInfo triggers an
 * automatic refresh that loads page 1 through requestData. Each successful page sets mPage to the
 * next page and fills workVOList, which the adapter holds by reference, and the list's load-more
 * event requests page mPage. Tapping an item checks its start time, then either opens the detail
 * screen directly or, for the soon-due list, first asks the server for its time to choose between
 * a state-check screen and the detail screen. A result code of 110 from an opened screen reloads
 * from page 1.
 */
package com.jalnorio.college.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.jalnorio.college.student.adapter.DueWorkListAdapter;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.Homework;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Headers;

public class OverDueWorkActivity extends SwipeBackActivity{

    /**
     * Page size sent as pagesize; a reply with fewer rows than this turns load-more off.
     */
    private final int LIMIT = 10;
    @Bind(R.id.recycler_view)
    RecyclerViewFinal mRecyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayoutFinal mSwipeRefreshLayout;
    @Bind(R.id.title_tv)
    TextView mTittle;

    /**
     * Intent extra that picks the title, is sent to the server as the list type, and decides the
     * click path.
     */
    private String type;

    /**
     * Next page to request; reset to 1 on refresh and on a 110 result, and set to page + 1 after
     * each successful reply.
     */
    private int mPage = 1;
    /**
     * Same list object the adapter is built with, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<Homework> workVOList;
    private DueWorkListAdapter adapter;
    /**
     * True only until the first pull-to-refresh callback runs.
     */
    private boolean isFrist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_due_work);
        ButterKnife.bind(this);
        isFrist = true;
        workVOList = new ArrayList<>();
        init();
        // The dialog stays up until requestData's onFinish or onFailure closes it.
        DialogUtil.showProgressDialog(this,"数据加载中...");
        setSwipeRefreshInfo();
    }

    private void init() {
        // Read before the click listener is set, because the listener and requestData both depend
        // on it.
        type = getIntent().getStringExtra("type");
        if("1".equals(type)){
            mTittle.setText("逾期作业/测试");
        }else{
            mTittle.setText("快到期作业/测试");
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_green);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        setOnClickListener(R.id.back_iv);

        mRecyclerView.setOnItemClickListener(new HeaderAndFooterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder itemHolder, final int position) {
                // The position indexes workVOList directly, so the list and the adapter must stay
                // in step.
                final Homework homework = workVOList.get(position);

                Date currentDate;
                // Time values arrive as strings of epoch milliseconds; a null or the literal text
                // "null" falls back to the device clock.
                if(homework.getCurrentTime() != null  && !homework.getCurrentTime().equals("null")){
                    currentDate = new Date(Long.valueOf(homework.getCurrentTime())) ;
                } else{
                    currentDate = new Date();
                }

                Date beginDate;
                if(homework.getBeginTime() != null && !homework.getBeginTime().equals("null")){
                    beginDate =  new Date(Long.valueOf(homework.getBeginTime())) ;
                } else{
                    // With no begin time, begin is set to one day before now, so the started check
                    // below passes when current time is also the device clock.
                    beginDate = new Date();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(beginDate);
                    cal.add(Calendar.DATE, -1);
                    beginDate = cal.getTime();
                }

                Date endDate;
                if(homework.getEndTime() != null && !homework.getEndTime().equals("null")){
                    endDate =  new Date(Long.valueOf(homework.getEndTime())) ;
                } else{
                    // With no end time, end is set to one day after now.
                    endDate = new Date();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(endDate);
                    cal.add(Calendar.DATE, 1);
                    endDate = cal.getTime();
                }

                // Opens only when current time is strictly after begin; e.g. current 1000 ms and
                // begin 2000 ms give -1000, so the not-started toast appears, and equal times also
                // show the toast.
                if(currentDate.getTime() - beginDate.getTime() > 0){
                    if("1".equals(type)){
                        Intent intent = new Intent(getContext(),HomeworkDetailActivity.class);
                        intent.putExtra("homeworkInfo",homework);
                        intent.putExtra("endDate",endDate);
                        intent.putExtra("requestTag",homework.getWorkType());

                        if("test".equals(homework.getWorkType())) {
                            // The overdue flag is added only for work type "test".
                            intent.putExtra("overdue",true);
                        }
                        // Request code 101 marks the detail screen; onActivityResult acts only on
                        // the result code, not on this code.
                        startActivityForResult(intent,101);
                    }else{
                        DialogUtil.showProgressDialog(OverDueWorkActivity.this,"数据加载中...");
                        // The soon-due list does not trust the stored current time and asks the
                        // server before choosing a screen.
                        getCurrentTime(endDate,homework);
                    }
                }else{
                    showToast("作答时间未开始");
                }
            }
        });

    }

    /**
     * Posts an empty request for the server time, stores it on the homework, then opens
     * CheckTestStateActivity (102) if endDate is still ahead or the detail screen (101) otherwise.
     */
    private void getCurrentTime(final Date endDate,final Homework homework){

        RequestParams paraMap = new RequestParams(this);

        HttpRequest.post(Api.QUERY_CURRENT_TIME, paraMap, new JsonHttpRequestCallback(){
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    JSONObject object = jsonObject.getJSONObject("object");
                    // When success is false nothing opens, and the dialog is still closed below.
                    if(object.getBoolean("success")){
                        Long currentTime = object.getLong("object");
                        Date currentDate = new Date(Long.valueOf(currentTime)) ;
                        homework.setCurrentTime(currentTime);
                        // For example, with end at 5000 ms and server time at 4000 ms the
                        // difference is 1000, so the state-check screen opens; at 5000 ms or later
                        // the detail screen opens.
                        if(endDate.getTime() -currentDate.getTime() > 0){
                            Intent intent = new Intent(getContext(),CheckTestStateActivity.class);
                            intent.putExtra("homeworkInfo",homework);
                            intent.putExtra("requestTag",homework.getWorkType());
                            intent.putExtra("endDate",endDate);
                            startActivityForResult(intent,102);
                        }else{
                            Intent intent = new Intent(getContext(),HomeworkDetailActivity.class);
                            intent.putExtra("homeworkInfo",homework);
                            intent.putExtra("requestTag",homework.getWorkType());
                            if("test".equals(homework.getWorkType())) {
                                intent.putExtra("overdue",true);
                            }
                            intent.putExtra("endDate",endDate);
                            startActivityForResult(intent,101);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("服务器繁忙，请稍候再试");
                }

                // Placed after the try/catch so the dialog closes whether parsing succeeded or
                // threw.
                DialogUtil.closeProgressDialog();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                showToast("服务器繁忙，请稍候再试");
                DialogUtil.closeProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The adapter exists only after the first successful page, hence the null check.
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void setSwipeRefreshInfo() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // On the first refresh the spinner is stopped at once, leaving the dialog from
                // onCreate as the loading indicator; the request still goes ahead.
                if(isFrist){
                    mSwipeRefreshLayout.onRefreshComplete();
                   isFrist = false;
                }
                mPage = 1;
                requestData(mPage);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Uses mPage, which the last successful reply already advanced to the next page.
                requestData(mPage);
            }
        });
        // Fires the refresh listener above, which is what loads page 1 on start.
        mSwipeRefreshLayout.autoRefresh();

    }
    /**
     * Sends the login token both as a header and as a form field, along with page size, type and
     * current page, then turns the object.object array of the reply into Homework items.
     */
    public void requestData(final int page) {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken",CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken",CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("pagesize",LIMIT);
        paraMap.addFormDataPart("type",type);
        paraMap.addFormDataPart("currentPage",mPage);
        String requestUrl = HttpAgent.getUrl(Api.QUERY_ALL_WORK);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    System.out.println(jsonObject);
                    JSONObject object1 = jsonObject.getJSONObject("object");
                    JSONArray array = object1.getJSONArray("object");
                    List<Homework> rows = new ArrayList<>();

                    for (int i = 0; i < array.size(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        // Each fastjson element is turned back into text and parsed with Gson into
                        // a Homework.
                        Homework info = HttpAgent.getGson().fromJson(o.toString(),Homework.class);
                        rows.add(info);
                    }
                    // Only page 1 clears the list, so a refresh replaces the rows and later pages
                    // append to them.
                    if(page == 1){
                        workVOList.clear();
                    }
                    mPage = page +1;
                    workVOList.addAll(rows);

                    if(workVOList.size() == 0){
                    }

                    // A full page of 10 rows keeps load-more on; e.g. 7 rows turns it off.
                    if (array.size() < LIMIT) {
                        mRecyclerView.setHasLoadMore(false);
                    }else {
                        mRecyclerView.setHasLoadMore(true);
                    }

                    // The adapter is built once around workVOList; later replies only notify it.
                    if(adapter == null){
                        adapter = new DueWorkListAdapter(OverDueWorkActivity.this,workVOList);
                        mRecyclerView.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors keep the current list and mPage, since both are changed only
                    // after the array has been read.
                    showToast("服务器繁忙，请稍候再试");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Only the dialog is closed here; onFinish stops the refresh or load-more
                // indicator.
                DialogUtil.closeProgressDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Page 1 came from a refresh, so the swipe spinner is stopped; any other page
                // stops the list's load-more footer.
                if (page == 1) {
                    mSwipeRefreshLayout.onRefreshComplete();
                } else {
                    mRecyclerView.onLoadMoreComplete();
                }
                DialogUtil.closeProgressDialog();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 110 from either opened screen triggers a full reload from page 1 behind a
        // progress dialog.
        if(resultCode == 110){
            mPage =  1;
            DialogUtil.showProgressDialog(this,"数据加载中...");
            requestData(mPage);
        }
    }
}
