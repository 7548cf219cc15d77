/*
 * Shows one course's homework, test and spoken-practice lists in a paged list with three tabs, and
 * routes a tapped entry to the right screen. A tab click, pull-to-refresh, load-more or result
 * code 110 calls requestData, which posts to the homework query for the homework and test tabs or
 * calls the spoken service for the spoken tab. Both paths fill the shared homeworkList that the
 * adapter displays, with mPage and requestTag recording the next page and the selected tab.
 * Tapping a homework or test item compares server time with its begin and end times and then
 * re-queries that item, fetches fresh server time before opening CheckTestStateActivity, or opens
 * HomeworkDetailActivity.
 */
package com.jalnorio.college.student.activity;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.jalnorio.college.student.adapter.HomeworkAdapter;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.Homework;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.bean.SpokeBean;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.http.api.ApiClient;
import com.jalnorio.college.student.http.api.JalnorioService;
import com.jalnorio.college.student.http.bean.HttpResult;
import com.jalnorio.college.student.newIncreased.spokenDetail.SpokenDetailActivity;
import com.jalnorio.college.student.newIncreased.spokenSubmit.SpokenSubmitActivity;
import com.jalnorio.college.student.newIncreased.util.DisplayUtil;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.EmptyViewUtils;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.view.CustomDialog;
import com.jalnorio.college.student.view.SpaceItemDecoration;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

/**
 * ClassName: HomeworkActivity <br>
 * Description: 课程的作业、考试、口语列表<br>
 */
public class HomeworkActivity extends SwipeBackActivity {

    @Bind(R.id.fl_empty_view) RelativeLayout mEmptyView;
    @Bind(R.id.recycler_view) RecyclerViewFinal mRecyclerView;
    @Bind(R.id.refresh_layout) SwipeRefreshLayoutFinal mSwipeRefreshLayout;
    @Bind(R.id.homework_title) TextView homeworkTitle;
    @Bind(R.id.homework_line) View mHomeWorkLine;
    @Bind(R.id.test_title) TextView testTitle;
    @Bind(R.id.test_line) View mTestLine;
    @Bind(R.id.spoken_title)TextView mSpokenTitle;
    @Bind(R.id.spoken_line)View mSpokenLine;

    /**
     * Holds the next page to request. Each parsed list response sets it to page + 1. A tab click,
     * pull-to-refresh or result code 110 resets it to 1.
     */
    private int mPage = 1;
    /**
     * Page size sent as pagesize; a homework or test page with fewer rows than this turns
     * load-more off.
     */
    private final int LIMIT = 10;
    /**
     * True until the first onRefresh, which then ends the refresh animation at once because the
     * progress dialog from onCreate already covers that first load.
     */
    private boolean isFrist;

    /**
     * The same list instance is handed to the adapter, so it is changed in place with clear and
     * addAll and shown by notifyDataSetChanged, never reassigned.
     */
    private ArrayList<Homework> homeworkList;
    private HomeworkAdapter adapter;
    private MyCourseVO courseVO;
    /**
     * Selected tab: "homework", "test" or "spoken". Sent as ext1, and compared in response
     * callbacks to drop replies for a tab that is no longer selected.
     */
    private String requestTag = "homework";
    private JalnorioService mService;
    /**
     * Holds the spoken-list subscriptions so onDestroy can dispose of them.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Index-aligned with homeworkList while the spoken tab is shown: row i of the list is built
     * from element i here, which is how a tap position finds its SpokeBean.
     */
    private List<SpokeBean> mSpokeBeanList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        ButterKnife.bind(this);

        isFrist = true;
        // Must be supplied under "courseVo": its unique id goes into every list and item request.
        courseVO = (MyCourseVO) getIntent().getSerializableExtra("courseVo");

        homeworkList = new ArrayList<>();
        mSpokeBeanList = new ArrayList<>();
        mCompositeDisposable = new CompositeDisposable();
        mService = new ApiClient().createApi(JalnorioService.class);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_green);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The same empty view is later switched by EmptyViewUtils between no-data and
        // network-error states.
        mRecyclerView.setEmptyView(mEmptyView);
        adapter = new HomeworkAdapter(this, homeworkList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration((int) DisplayUtil.dp2px(10, this)));

        // Shown before the first load; onSuccess or onFail closes it.
        DialogUtil.showProgressDialog(this, "数据加载中...");

        // Registers the refresh and load-more listeners and ends with autoRefresh, which starts
        // the first load of the default homework tab.
        setSwipeRefreshInfo();

        mRecyclerView.setOnItemClickListener(new HeaderAndFooterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, final int position) {
                if (homeworkList != null && homeworkList.size() > 0) {
                    // On the spoken tab the position indexes mSpokeBeanList; a flagactive of "1"
                    // means already done, and whether timelimitaction contains "1" is passed on as
                    // a boolean to either screen.
                    if(requestTag.equals("spoken")){
                        SpokeBean spokeBean = mSpokeBeanList.get(position);
                        if(spokeBean.getFlagactive().equals("1")){
                            //已做过
                            SpokenDetailActivity.actionStart(HomeworkActivity.this,spokeBean.getId(),spokeBean.getTimelimitaction().contains("1"));
                        }else{
                            // The items are copied into a new ArrayList before being handed to the
                            // submit screen.
                            SpokenSubmitActivity.actionStart(HomeworkActivity.this,spokeBean.getId(),spokeBean.getTitle(),
                                    new ArrayList(spokeBean.getItems()),spokeBean.getTimelimitaction().contains("1"));
                        }
                    }else{
                        Homework t = homeworkList.get(position);
                        Date currentDate;
                        // Prefer the server time stored on the item when its list was loaded,
                        // falling back to the device clock.
                        if(t.getCurrentTime()!=null){
                            currentDate = new Date(Long.valueOf(t.getCurrentTime()));
                        }else{
                            currentDate = new Date();
                        }
                        Long bTime = t.getBeginTime();
                        Date beginDate = null;
                        // A null begin time or this fixed sentinel leaves beginDate null, which
                        // counts as not started.
                        if(bTime==null||"1514739660000".equals(""+bTime)){
                        }else{
                            beginDate = new Date(Long.valueOf(bTime));
                        }
                        Date endDate;
                        // With no end time the deadline is set one day past now, so the still-open
                        // check below passes; for example, a device time of 10:00 on the 5th gives
                        // an end of 10:00 on the 6th.
                        if(t.getEndTime()==null){
                            endDate = new Date();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(endDate);
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                            endDate = calendar.getTime();
                        }else{
                            endDate = new Date(Long.valueOf(t.getEndTime()));
                        }

                        // Not started or begin unknown: the item is re-queried by
                        // requestDataFromId, which decides again with a fresh server time and
                        // shows the not-started dialog if it still applies.
                        if(beginDate==null||currentDate.getTime() - beginDate.getTime()<0){
                            //未开始
                            DialogUtil.showProgressDialog(HomeworkActivity.this, "数据加载中...");
                            requestDataFromId(requestTag, t.getUniqueId());
                        }else {    //开始了
                            // Still open and with both correct state and work state at 0: fetch
                            // server time first, then open CheckTestStateActivity. Example: now
                            // 1000, begin 500, end 2000 gives 2000 - 1000 > 0, so this branch
                            // runs; with end 900 the detail screen opens instead.
                            if (endDate.getTime() - currentDate.getTime() > 0 && t.getScore().getCorrectState()==0&&t.getScore().getWorkState()==0) {
                                DialogUtil.showProgressDialog(HomeworkActivity.this, "数据加载中...");
                                getCurrentTime(beginDate,endDate,t);
                            } else {
                                Intent intent = new Intent(getContext(), HomeworkDetailActivity.class);
                                intent.putExtra("homeworkInfo", t);
                                // Reaching this branch with work state 0 means the deadline has
                                // passed or the correct state is non-zero; only a test in that
                                // case is marked overdue.
                                if("test".equals(t.getWorkType())){
                                    if(t.getScore().getWorkState()==0){
                                        //已过期
                                        intent.putExtra("overdue", true);
                                    }
                                }
                                // Request code 101; onActivityResult checks only the result code,
                                // not the request code.
                                startActivityForResult(intent, 101);
                            }
                        }
                    }
                }
            }
        });

        // Each tab's title and underline are both clickable, and onClick handles each pair as one
        // case.
        setOnClickListener(R.id.back_iv, R.id.homework_title, R.id.homework_line, R.id.test_title, R.id.test_line, R.id.spoken_title, R.id.spoken_line);
    }

    /**
     * description：根据作业的来源id查询作业状态
     */
    private void requestDataFromId(String tag, String uniqueId){

        // Same query endpoint as the list, narrowed by uniqueId and sent without paging, used to
        // recheck one item against server time.
        cn.finalteam.okhttpfinal.RequestParams paraMap = new cn.finalteam.okhttpfinal.RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());//唯一特征ID
        paraMap.addFormDataPart("courseId", courseVO.getUnique_id());
        paraMap.addFormDataPart("ext1", tag);
        paraMap.addFormDataPart("uniqueId", uniqueId);
        String requestUrl = HttpAgent.getUrl(Api.QUERY_HOMEWORK);  //作业列表接口

        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    JSONObject object = jsonObject.getJSONObject("object");

                    //服务器时间
                    Long currentTime = object.getLong("data");
                    // Only the first match is used; an empty or missing array just closes the
                    // dialog with nothing opened.
                    JSONArray array  = object.getJSONArray("object");
                    if(array!=null&&array.size()>0){
                        JSONObject o = array.getJSONObject(0);
                        Homework info = HttpAgent.getGson().fromJson(o.toString(), Homework.class);
                        // The server time from the response's data field, not the device clock,
                        // decides the state here.
                        Date currentDate = new Date(Long.valueOf(currentTime));
                        //活动开始时间--为空或为默认值时视为未开始
                        Long bTime = info.getBeginTime();
                        Date beginDate = null;
                        if(bTime==null||"1514739660000".equals(bTime.toString())){
                        }else{
                            beginDate = new Date(Long.valueOf(bTime));
                        }

                        //取考试结束时间，如果为空。就将结束时间设置为当前时间+一天
                        Date endDate;
                        if(info.getEndTime()!=null){
                            endDate = new Date(Long.valueOf(info.getEndTime()));
                        }else{
                            endDate = new Date();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(endDate);
                            calendar.add(Calendar.DAY_OF_MONTH, 1);

                            endDate = calendar.getTime();
                        }

                        // Same begin and end rules as the tap handler, but a not-started item now
                        // gets a dialog instead of another query.
                        if(beginDate==null||currentDate.getTime() - beginDate.getTime()<0){
                            //未开始
                            CustomDialog.Builder builder = new CustomDialog.Builder(HomeworkActivity.this);
                            builder.setMessage("作业还没开始，请在开始后再进入！");
                            builder.setTitle("还不能做题哦~");
                            builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }else {    //开始了
                            // Stored so the next screen sees the server time this decision used.
                            info.setCurrentTime(currentTime);
                            if (endDate.getTime() - currentDate.getTime() > 0 && info.getScore().getCorrectState()==0&&info.getScore().getWorkState()==0) {
                                // Unlike the getCurrentTime path, no courseId extra is added here.
                                Intent intent = new Intent(getContext(), CheckTestStateActivity.class);
                                intent.putExtra("homeworkInfo", info);
                                intent.putExtra("requestTag", requestTag);
                                intent.putExtra("beginDate", beginDate);
                                intent.putExtra("endDate", endDate);
                                startActivityForResult(intent, 102);
                            } else {
                                Intent intent = new Intent(getContext(), HomeworkDetailActivity.class);
                                intent.putExtra("homeworkInfo", info);
                                if("test".equals(info.getWorkType())){
                                    if(info.getScore().getWorkState()==0){
                                        //已过期
                                        intent.putExtra("overdue", true);
                                    }
                                }
                                startActivityForResult(intent, 101);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, including a missing field or score, lands here; the dialog
                    // is still closed after the catch.
                    e.printStackTrace();
                    showToast("服务器繁忙，请稍候再试");
                }
                DialogUtil.closeProgressDialog();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A failed request only closes the progress dialog.
                super.onFailure(errorCode, msg);
                DialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * description：获取服务器时间
     */
    private void getCurrentTime(final Date beginDate, final Date endDate, final Homework homework){
        // Posts an empty form; the reply's object.success must be true for any screen to open.
        cn.finalteam.okhttpfinal.RequestParams paraMap = new cn.finalteam.okhttpfinal.RequestParams(this);
        HttpRequest.post(Api.QUERY_CURRENT_TIME, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    JSONObject object = jsonObject.getJSONObject("object");
                    if(object.getBoolean("success")){
                        Long ct = object.getLong("object");
                        Date currentDate = new Date(Long.valueOf(ct));

                        // Only the end and state checks are repeated with the fresh time;
                        // beginDate is passed through as it was computed at tap time.
                        homework.setCurrentTime(ct);
                        if (endDate.getTime()-currentDate.getTime()>0&&homework.getScore().getCorrectState()==0&&homework.getScore().getWorkState()==0){
                            Intent intent = new Intent(getContext(), CheckTestStateActivity.class);
                            intent.putExtra("homeworkInfo", homework);
                            intent.putExtra("requestTag", requestTag);
                            intent.putExtra("beginDate", beginDate);
                            intent.putExtra("endDate", endDate);
                            // On this path CheckTestStateActivity also gets the course id.
                            intent.putExtra("courseId", HomeworkActivity.this.courseVO.getUnique_id());

                            startActivityForResult(intent, 102);
                        }else {
                            Intent intent = new Intent(getContext(), HomeworkDetailActivity.class);
                            intent.putExtra("homeworkInfo", homework);
                            if("test".equals(homework.getWorkType())){
                                if(homework.getScore().getWorkState()==0){
                                    //已过期
                                    intent.putExtra("overdue", true);
                                }
                            }
                            startActivityForResult(intent, 101);
                        }
                    }
                } catch (Exception e) {
                    // A failed parse shows a toast and falls through to close the dialog.
                    e.printStackTrace();
                    showToast("服务器繁忙，请稍候再试");
                }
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
    protected void onResume() {
        super.onResume();
        // While the spoken tab is selected, returning to this screen reloads spoken page 1 through
        // the same path as a tab click. At first launch requestTag is "homework", so this adds no
        // load on top of the initial refresh.
        if(requestTag.equals("spoken")){
            onClick(mSpokenTitle);
        }
    }

    @Override
    public void onClick(View v) {
        // back_iv has no case in the switch below, so it is left to super.onClick.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.homework_title:
            case R.id.homework_line:
                // Each tab case greys all tabs, highlights its own, switches requestTag and
                // restarts at page 1 behind the progress dialog.
                dumpUI();
                homeworkTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_green));
                mHomeWorkLine.setVisibility(View.VISIBLE);
                requestTag = "homework";
                mPage = 1;
                DialogUtil.showProgressDialog(this, "数据加载中...");
                requestData(requestTag, false, mPage);
                break;
            case R.id.spoken_title:
            case R.id.spoken_line:
                dumpUI();
                mSpokenTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_green));
                mSpokenLine.setVisibility(View.VISIBLE);
                requestTag = "spoken";
                mPage = 1;
                DialogUtil.showProgressDialog(this, "数据加载中...");
                requestData(requestTag, false, mPage);
                break;


            case R.id.test_title:
            case R.id.test_line:
                dumpUI();
                testTitle.setTextColor(ContextCompat.getColor(this, R.color.text_color_green));
                mTestLine.setVisibility(View.VISIBLE);
                requestTag = "test";
                mPage = 1;
                DialogUtil.showProgressDialog(this, "数据加载中...");
                requestData(requestTag, false, mPage);
                break;

        }
    }


    /**
     * Resets all three tabs to grey with hidden underlines; INVISIBLE keeps their layout space so
     * the tab bar does not shift.
     */
    private void dumpUI() {
        int color = ContextCompat.getColor(this, R.color.textcolor_gray);
        homeworkTitle.setTextColor(color);
        mHomeWorkLine.setVisibility(View.INVISIBLE);
        testTitle.setTextColor(color);
        mTestLine.setVisibility(View.INVISIBLE);

        mSpokenTitle.setTextColor(color);
        mSpokenLine.setVisibility(View.INVISIBLE);

    }

    private void setSwipeRefreshInfo() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isFrist) {
                    mSwipeRefreshLayout.onRefreshComplete();
                    isFrist = false;
                }
                // Pull-to-refresh always reloads page 1 of the current tab, and the page 1
                // response clears the old rows.
                mPage = 1;
                requestData(requestTag, false, mPage);
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more asks for mPage, the page after the last one received.
                requestData(requestTag, false, mPage);
            }
        });
        mSwipeRefreshLayout.autoRefresh();

    }

    /**
     * description：请求数据
     */
    public void requestData(final String tag, boolean flag, final int page) {
        // The spoken tab goes through the Rx service with its own end-of-list rule; homework and
        // test share the form-post query and are told apart only by ext1.
        if(tag.equals("spoken")){
            requestSpokenData(page);
        }else{
            RequestParams paraMap = new RequestParams(this);
            paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
            paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());//唯一特征ID
            paraMap.addFormDataPart("courseId", courseVO.getUnique_id());
            paraMap.addFormDataPart("pagesize", LIMIT);
            // currentPage is read from mPage while the callbacks use the page argument; the shown
            // callers pass mPage, so the two match.
            paraMap.addFormDataPart("currentPage", mPage);
            paraMap.addFormDataPart("ext1", tag);
            String requestUrl = HttpAgent.getUrl(Api.QUERY_HOMEWORK);  //作业列表接口

            HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
                @Override
                protected void onSuccess(Headers headers, JSONObject jsonObject) {
                    super.onSuccess(headers, jsonObject);
                    // A response for a tab that is no longer selected is ignored.
                    if (!tag.equals(requestTag)) {
                        return;
                    }
                    try {
                        JSONObject object = jsonObject.getJSONObject("object");
                        //服务器时间
                        Long currentTime = object.getLong("data");
                        JSONArray array  = object.getJSONArray("object");
                        List<Homework> rows = new ArrayList<>();
                        for(int i=0;i<array.size();i++) {
                            System.out.println(array.getJSONObject(i));
                            Homework info =  HttpAgent.getGson().fromJson(array.getJSONObject(i).toString(), Homework.class);
                            info.setCurrentTime(currentTime);
                            rows.add(info);
                        }
                        // Page 1 replaces the list and later pages append; mPage then points at
                        // the following page, so a reply for page 2 sets it to 3.
                        if (page == 1) {
                            homeworkList.clear();
                        }
                        mPage = page + 1;
                        homeworkList.addAll(rows);

                        // A short page is taken as the last one. Example: with LIMIT 10, a reply
                        // of 7 rows ends load-more, while exactly 10 keeps it on.
                        if (array.size() < LIMIT) {
                            mRecyclerView.setNoLoadMoreHideView(true);
                            mRecyclerView.setHasLoadMore(false);

                        } else {
                            mRecyclerView.setHasLoadMore(true);
                        }

                        // 3 is passed for the homework tab and 4 for the test tab.
                        if (homeworkList.size() == 0) {
                            if(tag.equals("homework")){
                                EmptyViewUtils.showNoDataEmpty(mEmptyView, 3);
                            }else{
                                EmptyViewUtils.showNoDataEmpty(mEmptyView, 4);
                            }
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        // Parse errors show the network-error empty view and close the dialog.
                        onFail(e);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    onFail(new Exception());
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // The completion work (stopping the refresh or load-more indicator, redrawing
                    // the adapter, closing the dialog) lives here rather than in the success
                    // callback, so it also runs when the tab check returned early.
                    HomeworkActivity.this.onSuccess(page);

                }
            });
        }

    }

    /**
     * Sends only courseId and page, with no page size, so an empty page turns load-more off.
     */
    private void requestSpokenData(int page) {
        HashMap<String,String> params = new HashMap<>();
        params.put("courseId",courseVO.getUnique_id());
        params.put("page",String.valueOf(page));

        // Runs the call on the io scheduler and delivers results on the main thread, where the
        // lists and views are changed.
        mService.getSpokenList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResult.ResultObject<List<SpokeBean>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so the indicator stops and the adapter shows the new
                        // rows; on error only onFail runs.
                        onSuccess(page);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onFail(e);
                    }

                    @Override
                    public void onNext(HttpResult.ResultObject<List<SpokeBean>> listResultObject) {
    // A response that arrives after another tab was selected is ignored.
    if (!"spoken".equals(requestTag)) {
        return;
    }
try {
    List<SpokeBean> list = listResultObject.getObject();
    List<Homework> rows = new ArrayList<>();

    // Each SpokeBean becomes a minimal Homework row (title, type "spoken", score) so the shared
    // adapter can show it. Example: flagactive "1" with a total of 85 gives a score of 85, and any
    // other flag gives -1.
    for (int i = 0; i<list.size();i++){
        Homework homework = new Homework();
        SpokeBean spokeBean = list.get(i);
        homework.setTitle(spokeBean.getTitle());
        homework.setWorkType("spoken");
        if(spokeBean.getFlagactive().equals("1")){
            //做过
            homework.setTotalScore((long) spokeBean.getTotalScore());
        }else{
            homework.setTotalScore(-1L);
        }
        rows.add(homework);
    }

    // Both lists are cleared and appended together to keep their indexes aligned.
    if (page == 1) {
        homeworkList.clear();
        mSpokeBeanList.clear();
    }
    mPage = page + 1;
    mSpokeBeanList.addAll(list);
    homeworkList.addAll(rows);

    if (list.size() == 0) {
        mRecyclerView.setNoLoadMoreHideView(true);
        mRecyclerView.setHasLoadMore(false);
    } else {
        mRecyclerView.setHasLoadMore(true);
    }

    // The spoken tab uses the same empty-view code 3 as the homework tab.
    if (homeworkList.size() == 0) {
        EmptyViewUtils.showNoDataEmpty(mEmptyView, 3);
    } else {
        mEmptyView.setVisibility(View.GONE);
    }
}catch (Exception e){
    onFail(e);
}
                    }
                });
    }

    /**
     * Page 1 ends the pull-to-refresh indicator and any later page ends load-more; in both cases
     * the adapter redraws homeworkList and the progress dialog closes.
     */
    private void onSuccess(int page) {
        if (page == 1) {
            mSwipeRefreshLayout.onRefreshComplete();
        } else {
            mRecyclerView.onLoadMoreComplete();
        }
        adapter.notifyDataSetChanged();
        DialogUtil.closeProgressDialog();
    }

    /**
     * Shows the network-error state in the empty view and closes the dialog; stopping the refresh
     * or load-more indicator is left to onSuccess.
     */
    private void onFail(Throwable e) {
        e.printStackTrace();
        EmptyViewUtils.showNetErrorEmpty(mEmptyView);
        DialogUtil.closeProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 110 from any launched screen reloads page 1; when data is present, its
        // "type" extra replaces requestTag first.
        if (resultCode == 110) {
            if(data!=null)
            requestTag = data.getStringExtra("type");
            mPage = 1;
            requestData(requestTag, false, mPage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields, and clear disposes any spoken request still running so
        // its callbacks do not reach them.
        ButterKnife.unbind(this);
        mCompositeDisposable.clear();
    }
}
