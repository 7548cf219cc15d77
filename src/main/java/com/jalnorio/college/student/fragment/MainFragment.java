/*
 * Home screen that lists the user's recent course records with pull-to-refresh, paging and a
 * search box. With a network, onViewCreated installs the refresh and load-more listeners and calls
 * autoRefresh. Each page request appends to courseVOlist and writes the same courses into
 * LatestCourseDao. Without a network, the list is filled from that cache, keeping only the current
 * user's rows. A receiver registered on the activity for ACTION opens CourseActivity for a course
 * id: it uses the list entry when one matches and asks the server otherwise. courseVOlist and
 * mPage are shared by the listeners, the receiver and the network callbacks.
 */
package com.jalnorio.college.student.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.jalnorio.college.student.activity.CourseActivity;
import com.jalnorio.college.student.activity.MainActivity;
import com.jalnorio.college.student.activity.SubjectResutlActivity;
import com.jalnorio.college.student.adapter.MyGridViewAdapter;
import com.jalnorio.college.student.base.BaseActivity;
import com.jalnorio.college.student.base.BaseFragment;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.dao.LatestCourseDao;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页界面
 */
public class MainFragment extends BaseFragment implements BaseActivity.MyOnTouchListener {
    /**
     * The receiver matches only this action, so a sender must use exactly this string.
     */
    private static final String ACTION = "screen.receiver.action";

    @Bind(R.id.rv_main)
    RecyclerViewFinal mRecyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayoutFinal mSwipeRefreshLayout;

    @Bind(R.id.search_content_tv)
    EditText searchContentTv;

    @Bind(R.id.search_tv)
    TextView searchTv;

    /**
     * Wraps courseVOlist itself, so changes to the list show up after notifyDataSetChanged.
     */
    private MyGridViewAdapter adpter;
    private List<MyCourseVO> courseVOlist;

    private MainActivity mainActivity;

    private BroadcastReceiver receiver;
    /**
     * Set true on view creation and cleared by the first onRefresh.
     */
    private boolean isFrist;

    /**
     * The 1-based page the next request asks for; refresh resets it to 1, and each successful
     * response sets it to the page after the one loaded.
     */
    private int mPage = 1;
    /**
     * Page size: a response with fewer than LIMIT items turns load-more off.
     */
    private final int LIMIT = 8;
    /**
     * Tags every cached row and filters the offline rows.
     */
    private String userId;

    @Override
    public int getContentViewLayout() {
        return R.layout.fragment_main;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The host must be a MainActivity, or this cast throws.
        mainActivity = (MainActivity) getActivity();
        // Registered on every view creation and unregistered in onDestroyView, so the two calls
        // stay paired.
        registerScreenListener();
        userId=MyApplication.getUser_2().getUniqueId();

        isFrist = true;
        // The list is created before the adapter so that the adapter, the click listener and the
        // receiver all share this one instance.
        courseVOlist = new ArrayList<>();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_green);
        LinearLayoutManager manager = new LinearLayoutManager(mainActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        adpter = new MyGridViewAdapter(mainActivity, courseVOlist,userId);
        mRecyclerView.setAdapter(adpter);
        mSwipeRefreshLayout.onRefreshComplete();
        mRecyclerView.setOnItemClickListener(new HeaderAndFooterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getContext(), CourseActivity.class);
                // The position indexes courseVOlist directly, which holds because the adapter
                // shows that same list.
                Serializable serializable = courseVOlist.get(position);
                intent.putExtra("courseVO", serializable);
                startActivity(intent);
            }
        });
        setOnClickListener(R.id.search_tv);
        // With a network, data comes only from the server; without one, only the SQLite cache is
        // used.
        if (isNetworkConnected()) {
            setSwipeRefreshInfo();
        } else {  //无网状态读取SQLite的最近课程信息
            LatestCourseDao dao = new LatestCourseDao(mainActivity);
            List<MyCourseVO> list = dao.find();
            courseVOlist.clear();  //先将集合清空
            // The loop keeps only rows whose userId equals the current user: with rows for users A
            // and B and A signed in, only A's rows are shown.
            if (null != list && list.size() > 0) {  //该用户有最近课程
                for (int i = 0; i < list.size(); i++) {
                    String userId_1 = list.get(i).getUserId();
                    if (userId.equals(userId_1)) {
                        courseVOlist.add(list.get(i));
                    }
                }
            }
            if (null == adpter) {
                adpter = new MyGridViewAdapter(mainActivity, courseVOlist,userId);
                mRecyclerView.setAdapter(adpter);
            } else {
                // The adapter already wraps courseVOlist, so a notify is enough to show the cached
                // rows.
                adpter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only called when a network is available; the listeners must be in place before autoRefresh
     * fires.
     */
    private void setSwipeRefreshInfo() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only on the first refresh is the indicator stopped right away; the request still
                // runs, and onFinish completes the refresh again.
                if (isFrist) {
                    mSwipeRefreshLayout.onRefreshComplete();
                    isFrist = false;
                }
                // Page 1 makes onSuccess clear the list and cache before adding, so a refresh
                // replaces rather than appends.
                mPage = 1;//重置页面计数
                requestActivityList(mPage);//网络加载数据
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Loads mPage, which the last success moved forward: after page 1 it is 2, so
                // scrolling requests page 2.
                requestActivityList(mPage);
            }
        });
        // Starts the refresh, which calls onRefresh and loads page 1.
        mSwipeRefreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search_tv:  //由输入的中文查找
                // Trimming makes whitespace-only input count as empty.
                String subjectName = searchContentTv.getText().toString().trim();
                if (null == subjectName || "".equals(subjectName)) {
                    showToast("搜索课程不能为空");
                } else {
                    Intent intent = new Intent(getContext(), SubjectResutlActivity.class);
                    intent.putExtra("title", "搜索结果");
                    intent.putExtra("subjectName", subjectName);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Unregisters the receiver that registerScreenListener added in onViewCreated.
        mainActivity.unregisterReceiver(receiver);
    }

    @Override
    public boolean onTouch(MotionEvent ev) {
        hideInputManager();
        // Returns false, so the touch is not consumed and still reaches its views.
        return false;
    }

    public void hideInputManager() {
        // When nothing has focus, getCurrentFocus returns null, and the resulting exception is
        // caught and printed here.
        try {
            ((InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mainActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求首页列表或加载下一页
     */
    public void requestActivityList(final int page) {
        RequestParams paraMap = new RequestParams(this);
        // The token is sent both as a header and as a form field.
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());//登录令牌
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("pagesize", LIMIT);//每页显示多少条
        // Sends the field mPage rather than the page argument; both callers pass mPage, so the two
        // agree.
        paraMap.addFormDataPart("currentPage", mPage);//当前页码
        String requestUrl = HttpAgent.getUrl(Api.QUERY_COURSE_RECORD); //课程记录接口
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    LatestCourseDao dao = new LatestCourseDao(mActivity);
                    // A page-1 response means a refresh, so the list and the whole cache are
                    // cleared to mirror the new first page.
                    if (page == 1) {//刷新才清空
                        courseVOlist.clear();
                        dao.delete();  //删除所有最新课程信息
                    }
                    // Moves mPage forward before parsing, so it advances even if parsing later
                    // throws.
                    mPage=page+1;
                    // The items are nested at object.object.list; a missing key throws into the
                    // catch below and leaves the list as it stood.
                    JSONObject object=response.getJSONObject("object");
                    JSONObject object_1=object.getJSONObject("object");  //取出课程班信息
                    JSONArray jsonArray = object_1.getJSONArray("list");
                    if (null != jsonArray && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            MyCourseVO courseVO = HttpAgent.getGson().fromJson(jsonObject.toString(), MyCourseVO.class);
                            /**
                             * 设置classId字段
                             */
                            String classID=object_1.getString("classId");
                            courseVO.setClassId(classID);
                            courseVOlist.add(courseVO);
                            ContentValues values = new ContentValues();
                            values.put("uniqueId", courseVO.getUnique_id());//课程id
                            values.put("courseName", courseVO.getCourse_name());
                            values.put("subjectName", courseVO.getSubject_name());
                            values.put("subjectId",courseVO.getSubject_id());
                            values.put("classId", courseVO.getClassId());
                            values.put("teacherName", courseVO.getTeacher_name());
                            values.put("integral", courseVO.getIntegral());
                            // Each cached row carries the current userId, which the offline path
                            // filters on.
                            values.put("userId",userId);
                            dao.save(values);   //持久化存储
                        }
                    }
                    // With LIMIT 8, a page of 5 items disables load-more and a page of 8 keeps it
                    // on; a null array throws here and is caught.
                    if (jsonArray.size() < LIMIT) {
                        mRecyclerView.setHasLoadMore(false);  //不可以再加载更多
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
                Toast.makeText(mainActivity, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
                DialogUtil.closeProgressDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Page 1 came from a refresh, so its indicator stops; any other page ends the
                // load-more footer.
                if(page == 1){
                    mSwipeRefreshLayout.onRefreshComplete();
                }else {
                    mRecyclerView.onLoadMoreComplete();    //加载更多完成
                }
                // Runs after success or failure, so the view always shows whatever courseVOlist
                // now holds.
                adpter.notifyDataSetChanged();
                // new Handler() binds to the current thread's Looper; the progress dialog closes
                // 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.closeProgressDialog();
                    }
                },500);
            }
        });
    }

    /**
     * 注册广播,收到课程id后打开对应课程;
     * 列表中没有该课程时向后台查询
     */
    private void registerScreenListener() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // courseId must be present, because courseId.equals below throws on null.
                    String courseId = intent.getStringExtra("courseId");
                    String pageId = intent.getStringExtra("pageId");
                    String contentId = intent.getStringExtra("contentId");
                    String resourceId = intent.getStringExtra("resourceId");
                    boolean flag = true;
                    // Linear search by unique id; the first match opens, and the loop stops.
                    for (MyCourseVO vo : courseVOlist) {
                        if (courseId.equals(vo.getUnique_id())) {
                            Intent intent2 = new Intent(mainActivity, CourseActivity.class);
                            intent2.putExtra("courseVO", vo);
                            // Optional extras are added only when present, so CourseActivity can
                            // tell them apart from missing ones.
                            if(pageId!=null) intent2.putExtra("pageId", pageId);
                            if(contentId!=null) intent2.putExtra("contentId", contentId);
                            if(resourceId!=null) intent2.putExtra("resourceId", resourceId);
                            mainActivity.startActivity(intent2);
                            flag = false;
                            break;
                        }
                    }
                    // flag stays true only when no listed course matched, and only then is the
                    // server asked.
                    if (flag) {
                        requestCourseById(courseId, pageId, contentId, resourceId);
                    }
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        mainActivity.registerReceiver(receiver, filter);
    }

    /**
     * 后台接口按课程id查询课程,并打开课程界面
     */
    private void requestCourseById(final String course, final String pageId, final String contentId, final String subconId) {
        RequestParams paramsMap = new RequestParams(this);
        // The token here comes from MyApplication's user, not from CookiesSP as in
        // requestActivityList.
        paramsMap.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        paramsMap.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        paramsMap.addFormDataPart("uniqueId", course);
        // Posts to Api.QUERY_COURSE_BY_ID as given, without HttpAgent.getUrl.
        HttpRequest.post(Api.QUERY_COURSE_BY_ID, paramsMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    JSONObject objectJSONObject = jsonObject.getJSONObject("object");
                    // When success is false or the array is empty, nothing opens and this callback
                    // does not close the progress dialog.
                    boolean success = objectJSONObject.getBoolean("success");
                    if (success) {
                        JSONArray object = objectJSONObject.getJSONArray("object"); //获取课程信息
                        if (object.size() > 0) {
                            JSONObject object1 = object.getJSONObject(0);
                            MyCourseVO courseVO = HttpAgent.getGson().fromJson(object1.toString(), MyCourseVO.class);
                            /*  设置classId ****/
                            if ( courseVOlist.size() > 0 ) {
                                courseVO.setClassId(courseVOlist.get(0).getClassId());
                            }
                            Intent intent2 = new Intent(mainActivity, CourseActivity.class);
                            intent2.putExtra("courseVO", courseVO);
                            if(pageId!=null) intent2.putExtra("pageId", pageId);
                            if(contentId!=null) intent2.putExtra("contentId", contentId);
                            // subconId goes under the key resourceId, the same key the receiver
                            // uses for a listed course.
                            if(subconId!=null) intent2.putExtra("resourceId", subconId);
                            mainActivity.startActivity(intent2);
                            DialogUtil.closeProgressDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.closeProgressDialog();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                DialogUtil.closeProgressDialog();
                Toast.makeText(mainActivity, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
