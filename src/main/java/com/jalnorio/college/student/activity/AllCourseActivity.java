/*
 * Shows a paged list of courses with pull-to-refresh and load-more, a time or name sort toggle,
 * and a collapsible grid of subjects that opens a per-subject result screen. onCreate binds the
 * views, wires the list adapter to courseVOlist, and starts an automatic refresh that loads page 1
 * through requestActivityList. It also calls requestSubjectes to fill the grid. Refresh, sort taps
 * and load-more all load through requestActivityList and share mPage, isSortType and
 * mListGeneration with it. Each response either replaces or extends courseVOlist, which the
 * adapter reads directly.
 */
package com.jalnorio.college.student.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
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
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.adapter.MyGridViewAdapter;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllCourseActivity extends SwipeBackActivity {

    /**
     * Next page to request. It starts at 1 and is reset to 1 by refresh and by sort taps. It
     * advances only after a page's response is parsed, so a failed load leaves it on the same page
     * for the next attempt.
     */
    private int mPage = 1;
    /**
     * Bumped whenever page 1 is requested. Course responses started under an older value are
     * ignored.
     */
    private int mListGeneration;
    /**
     * Page size sent as pagesize. A returned page shorter than this turns load-more off.
     */
    private final int LIMIT = 10;
    @Bind(R.id.rv_main)
    RecyclerViewFinal mRecyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayoutFinal mSwipeRefreshLayout;

    /**
     * Backing list for the course adapter. The same instance is handed to MyGridViewAdapter, so it
     * is cleared and appended in place rather than replaced.
     */
    private List<MyCourseVO> courseVOlist;
    @Bind(R.id.all_course_tv)
    TextView allCourseTv;
    @Bind(R.id.courseName_gv)
    GridView courseNameGv;
    private MyGridViewAdapter adpter;
    @Bind(R.id.time_search_tv)
    TextView timeSearchTv;
    @Bind(R.id.name_search_tv)
    TextView nameSearchTv;

    @Bind(R.id.subject_ll)
    LinearLayout subjectLl;
    @Bind(R.id.title_tv)
    TextView titleTv;

    /**
     * When true, requests carry the sortType field (time tab). The name tab sets it false, so name
     * ordering is requested by leaving the field out. It starts true to match the time tab's
     * initial highlight.
     */
    private boolean isSortType = true;
    /**
     * Names and ids, in parallel order, of subjects outside the nine grid subjects. Both lists are
     * created on the first such subject and otherwise stay null.
     */
    private List<String> subList;
    private List<String> idList;
    /**
     * Parallel lists for the grid: index i in subjectList is a name and index i in subjectIdList
     * is its id. The grid click relies on this pairing.
     */
    private List<String> subjectList;
    private List<String> subjectIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_course);
        // Every following line uses fields bound here, so binding must come right after
        // setContentView.
        ButterKnife.bind(this);

        courseVOlist = new ArrayList<>();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_green);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        String userId = MyApplication.getUser_2().getUniqueId();
        // The adapter keeps courseVOlist, so the list must exist before this line, and later
        // changes to it show after notifyDataSetChanged.
        adpter = new MyGridViewAdapter(this, courseVOlist, userId);
        mRecyclerView.setAdapter(adpter);
        // Comes after the adapter is set because it triggers autoRefresh, which loads page 1 into
        // that adapter.
        setSwipeRefreshInfo();

        setOnClickListener(R.id.back_iv);
        setTitle("全部课程");
        // Created before requestSubjectes, since its callback appends to these lists.
        subjectList = new ArrayList<>();
        subjectIdList = new ArrayList<>();
        requestSubjectes();
        setOnClickListener(R.id.all_course_tv, R.id.time_search_tv, R.id.name_search_tv);
        courseNameGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), SubjectResutlActivity.class);
                // Position i indexes both parallel lists, which are filled together and so stay
                // the same length.
                intent.putExtra("subjectId", subjectIdList.get(i));
                intent.putExtra("title", subjectList.get(i));
                startActivity(intent);
            }
        });

        mRecyclerView.setOnItemClickListener(new HeaderAndFooterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                Intent intent = new Intent(getContext(), CourseActivity.class);
                // The course is passed as a Serializable extra, so MyCourseVO must implement
                // Serializable or this cast throws.
                intent.putExtra("courseVO", (Serializable) courseVOlist.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.all_course_tv:
                // Toggles the subject panel and swaps the arrow icon to match. setBounds is needed
                // because setCompoundDrawables draws a drawable only at bounds already set on it.
                if (subjectLl.getVisibility() == View.GONE) {
                    subjectLl.setVisibility(View.VISIBLE);
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.drop_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    allCourseTv.setCompoundDrawables(null, null, drawable, null);
                } else {
                    subjectLl.setVisibility(View.GONE);
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.drop_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    allCourseTv.setCompoundDrawables(null, null, drawable, null);
                }
                break;
            case R.id.time_search_tv:
                timeSearchTv.setTextColor(getResources().getColor(R.color.color_green));
                nameSearchTv.setTextColor(getResources().getColor(R.color.gray));
                isSortType = true;
                // Switching sort restarts at page 1, which bumps the list generation. A load-more
                // still in flight for the old order is then discarded.
                mPage = 1;
                requestActivityList(mPage);
                break;
            case R.id.name_search_tv:
                timeSearchTv.setTextColor(getResources().getColor(R.color.gray));
                nameSearchTv.setTextColor(getResources().getColor(R.color.color_green));
                mPage = 1;
                isSortType = false;
                requestActivityList(mPage);

                break;
            default:
                break;
        }

    }

    /**
     * 下拉刷新和加载更多
     */
    private void setSwipeRefreshInfo() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A page-1 success clears the list, so a refresh drops earlier pages.
                mPage = 1;
                requestActivityList(mPage);

            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Uses mPage, which the previous success already advanced past the last loaded
                // page.
                requestActivityList(mPage);
            }
        });
        //自动加载
        mSwipeRefreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Loads a page into courseVOlist. Page 1 starts a new generation and replaces the list on
     * success; later pages append. Example: while page 3 is loading, a sort tap raises the
     * generation from 2 to 3. The page-3 reply still holds 2, so its onSuccess returns without
     * touching the list. Callers pass mPage, which is also what is sent as currentPage.
     */
    public void requestActivityList(final int page) {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("pagesize", LIMIT);
        paraMap.addFormDataPart("currentPage", mPage);
        if (isSortType) {
            paraMap.addFormDataPart("sortType", "sortType");
        }
        String url = HttpAgent.getUrl(Api.QUERY_COURSE);
        if (page == 1) {
            mListGeneration++;
        }
        // Captured per request so the callback can compare it with the field when the reply
        // arrives.
        final int generation = mListGeneration;
        HttpRequest.post(url, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // A stale reply skips only parsing. onFinish still runs for it, so the refresh
                // spinner or load-more footer is still closed.
                if (generation != mListGeneration) {
                    return;
                }
                try {
                    List<MyCourseVO> pageList = new ArrayList<>();
                    // Courses sit under object.object.list. A missing key or wrong type throws,
                    // and the catch reports it as a load failure.
                    JSONObject all = response.getJSONObject("object").getJSONObject("object");
                    JSONArray list = all.getJSONArray("list");
                    // With LIMIT 10, a page of 7 items turns load-more off and a page of 10 keeps
                    // it on. When the total is a multiple of 10, the following empty page is what
                    // ends paging.
                    if (list.size() < LIMIT) {
                        mRecyclerView.setHasLoadMore(false);
                    } else {
                        mRecyclerView.setHasLoadMore(true);
                    }
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject activity = list.getJSONObject(i);

                            MyCourseVO informativeListVO = HttpAgent.getGson().fromJson(activity.toString(), MyCourseVO.class);
                            // classId comes from the enclosing object, not from the item, and is
                            // copied onto each course.
                            informativeListVO.setClassId(all.getString("classId"));
                            pageList.add(informativeListVO);
                        }
                    }
                    // The clear happens only after the whole page parsed, so the old list stays
                    // visible if page 1 fails to parse.
                    if (page == 1) {
                        courseVOlist.clear();
                    }
                    courseVOlist.addAll(pageList);
                    // Set from page rather than incremented, so the next load-more asks for the
                    // page after the one just received.
                    mPage = page + 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("数据加载失败");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                showToast("网络异常,请检查网络");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Page 1 comes from a refresh (automatic, pull or sort), so its spinner is ended.
                // Other pages close the load-more footer instead.
                if (page == 1) {
                    mSwipeRefreshLayout.onRefreshComplete();
                } else {
                    mRecyclerView.onLoadMoreComplete();
                }

                // Runs after success, failure or a stale reply, so the list always redraws from
                // courseVOlist.
                adpter.notifyDataSetChanged();
                DialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * Fetches the subject list and splits it. The nine named subjects go to subjectList and
     * subjectIdList for the grid; every other subject goes to subList and idList. The grid adapter
     * is set only after the loop, so it reads complete lists.
     */
    public void requestSubjectes() {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        String url = HttpAgent.getUrl(Api.SEARCH_SUBJECTES);
        HttpRequest.post(url, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // Here object.object is an array, unlike the course reply, where it is an
                    // object.
                    JSONArray all = response.getJSONObject("object").getJSONArray("object");

                    for (int i = 0; i < all.size(); i++) {
                        JSONObject job = all.getJSONObject(i);
                        String name = job.getString("dataName");

                        if ("语文".equals(name) || "数学".equals(name) || "英语".equals(name)
                                || "政治".equals(name) || "历史".equals(name) || "地理".equals(name)
                                || "物理".equals(name) || "化学".equals(name) || "生物".equals(name))
                        {
                            subjectList.add(name);
                            subjectIdList.add(job.getString("uniqueId"));
                        } else {
                            if (subList == null) {
                                subList = new ArrayList<String>();
                                idList = new ArrayList<>();
                            }
                            subList.add(name);
                            idList.add(job.getString("uniqueId"));
                        }
                    }
                    if (subList != null && subList.size() > 0) {
                    }

                    courseNameGv.setAdapter(new BaseAdapter() {
                        @Override
                        @SuppressLint("ViewHolder")
                        public View getView(int i, View view, ViewGroup viewGroup) {
                            // Each call inflates a fresh row instead of reusing the recycled view,
                            // which the SuppressLint annotation covers.
                            View convertView = View.inflate(getContext(), R.layout.subject_name_item, null);
                            TextView textView = (TextView) convertView.findViewById(R.id.subject_name);
                            String name = subjectList.get(i);
                            textView.setText(name);
                            return convertView;
                        }

                        @Override
                        public long getItemId(int i) {
                            return i;
                        }

                        @Override
                        public Object getItem(int i) {
                            return subjectList.get(i);
                        }

                        @Override
                        public int getCount() {
                            return subjectList.size();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("数据加载失败");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                showToast("网络异常,请检查网络");
            }
        });
    }

}
