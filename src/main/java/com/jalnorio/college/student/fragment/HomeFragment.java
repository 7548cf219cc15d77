/*
 * Drives a student home screen. It shows a header with name, avatar, sign-in state, sign-in days,
 * total points, finished course count and overdue or near-due work rows, plus an auto-advancing
 * pager of student activity and a paged course list below. onViewCreated builds the header, starts
 * the sign-in and activity queries, then turns on pull-to-refresh, whose automatic first refresh
 * loads course page 1 and the three count queries. Every request posts the login token as both a
 * header and a form field and reads its payload under a nested "object" key. The callbacks write
 * into shared fields (mPage, courseList, the two activity lists, autoCurrIndex), while a Timer
 * thread sends messages to mHandler so the pager moves on the main thread.
 */
package com.jalnorio.college.student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.bumptech.glide.Glide;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.ClockRecordActivity;
import com.jalnorio.college.student.activity.MainActivity;
import com.jalnorio.college.student.activity.OverDueWorkActivity;
import com.jalnorio.college.student.adapter.CourseItemAdapter;
import com.jalnorio.college.student.base.BaseFragment;
import com.jalnorio.college.student.bean.CourseDynamicVO;
import com.jalnorio.college.student.bean.StudentsDynamicVO;
import com.jalnorio.college.student.bean.UserInfo;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Headers;

/**
 * description:
 * 首页 Fragment
 */

public class HomeFragment extends BaseFragment {
    /**
     * Views bound by ButterKnife; they are only valid between bind in onCreateView/onViewCreated
     * and unbind in onDestroyView.
     */
    @Bind(R.id.rv_main)
    RecyclerViewFinal mRecyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayoutFinal mSwipeRefreshLayout;

    /**
     * Wraps the same courseList instance that requestData fills, so a notifyDataSetChanged call is
     * enough to show new rows.
     */
    private CourseItemAdapter adapter;

    /**
     * Next 1-based course page to fetch; a pull-to-refresh resets it to 1, and a successful load
     * sets it to the loaded page plus one.
     */
    private int mPage = 1;
    /**
     * Page size used to detect the last page: a response with fewer rows than this turns load-more
     * off.
     */
    private final int LIMIT = 10;
    /**
     * True until the first refresh callback runs; that first callback ends the refresh indicator
     * right away before starting its requests.
     */
    private boolean isFrist = true;
    /**
     * Guards the footer so at most one footer (empty-state or end-of-list) is ever added to the
     * list for this fragment instance.
     */
    private boolean isFristFrash = true;
    private List<CourseDynamicVO> courseList;

    private TextView punchIn;
    private TextView signDay;//签到天数
    private TextView totalIntegral;//总积分
    private TextView finishCourseCount;//完成课程数
    private TextView overDueWork;//过期作业数
    private TextView nearingDueWork;//快到期的作业数
    private TextView queryAllCourse;
    private LinearLayout punched;
    private LinearLayout dynamicLayout;
    private LinearLayout overDueLayout;

    private LinearLayout nearingDueLayout;
    private View overDueView;

    /**
     * Sign-in day count from querymysigninfo; a successful punch-in displays this value plus one
     * without re-querying.
     */
    private int signDays;
    private ViewPager viewPager;
    private LinearLayout llHottestIndicator;
    private FrameLayout pagerLayout;
    /**
     * Even-indexed activity entries (0, 2, 4 ...); each pager page shows one of these on the left.
     */
    private List<StudentsDynamicVO> dynamicMainList;
    /**
     * Odd-indexed activity entries (1, 3, 5 ...), paired by index with dynamicMainList as the
     * right-hand item of a page.
     */
    private List<StudentsDynamicVO> dynamicMainList1;

    @Override
    public int getContentViewLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_green);
        // initView replaces this layout manager with its own, so the settings made in initView are
        // the ones in effect.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        initView();
        queryifsign();//判断今日是否已签到
        querymysigninfo();//查询签到天数
        querystudentsdynamic();
        setSwipeRefreshInfo();
    }

    /**
     * Creates the data lists and the course adapter, inflates the header that is added as the
     * list's first row, looks up every header widget the callbacks update, and fills in the user's
     * name and avatar.
     */
    private void initView() {

        dynamicMainList = new ArrayList<>();
        dynamicMainList1 = new ArrayList<>();

        courseList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext().getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);// 平滑滚动
        linearLayoutManager.setAutoMeasureEnabled(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setFocusable(false);
        // The fragment is passed as the third argument so the adapter has a reference back to it.
        adapter = new CourseItemAdapter(getContext(), courseList,this);
        mRecyclerView.setAdapter(adapter);
        View headView = View.inflate(getContext(), R.layout.head_view, null);
        mRecyclerView.addHeaderView(headView);
        TextView userName = (TextView) headView.findViewById(R.id.user_name);
        ImageView headImage = (ImageView) headView.findViewById(R.id.head_image);
        punchIn = (TextView) headView.findViewById(R.id.punch_in);
        viewPager = (ViewPager) headView.findViewById(R.id.view_pager);
        llHottestIndicator = (LinearLayout) headView.findViewById(R.id.ll_hottest_indicator);
        pagerLayout = (FrameLayout) headView.findViewById(R.id.pager_layout);
        dynamicLayout = (LinearLayout)headView.findViewById(R.id.dynamic_layout);
        punched = (LinearLayout) headView.findViewById(R.id.punched);
        signDay = (TextView) headView.findViewById(R.id.sign_day);
        totalIntegral = (TextView) headView.findViewById(R.id.total_integral);
        finishCourseCount = (TextView) headView.findViewById(R.id.finish_course_count);
        overDueWork = (TextView) headView.findViewById(R.id.over_due_work);
        overDueLayout = (LinearLayout) headView.findViewById(R.id.over_due_layout);
        overDueView = headView.findViewById(R.id.over_due_view);
        nearingDueWork = (TextView) headView.findViewById(R.id.nearing_due_work);
        nearingDueLayout = (LinearLayout) headView.findViewById(R.id.nearing_due_layout);

        // With no stored user, the name and avatar keep their layout defaults.
        UserInfo info = MyApplication.getUser_2();
        if ( info != null) {
            userName.setText(info.getRealName() + "同学");
            try {
                // The photo path is URL-encoded because it goes into a query parameter; a null
                // path becomes an empty string, which skips the image load.
                String resoure = info.getPhotoUrl() == null ? "" : URLEncoder.encode(info.getPhotoUrl(),"utf-8");
                if (StringUtil.isNotEmpty(resoure)) {
                    String url =  "https://storage.example/api/downloadbyte?token=" + info.getCloudAccountToken() + "&path="+ resoure ;
                    // If the download fails, Glide shows the default avatar drawable instead.
                    Glide.with(this).load(url).error(R.drawable.default_user).into(headImage);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            userName.setText(info.getRealName());
        }

        // All four header targets route to this fragment's onClick, which picks the action by view
        // id.
        punchIn.setOnClickListener(this);
        punched.setOnClickListener(this);
        overDueLayout.setOnClickListener(this);
        nearingDueLayout.setOnClickListener(this);

    }

    /**
     * Wires pull-to-refresh to reload page 1 plus the points, course and work counts, wires
     * load-more to fetch page mPage, and then calls autoRefresh so the first load goes through the
     * same refresh path.
     */
    private void setSwipeRefreshInfo() {
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isFrist) {
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.onRefreshComplete();
                    }
                    isFrist = false;
                }
                // A refresh always restarts paging; requestData clears courseList when page is 1,
                // so old rows do not remain above the new ones.
                mPage = 1;
                requestData(mPage);
                getstduenttotalintegral();//查询总积分
                queryhasfinishcoursecount();//查询完成课程数
                queryallnotfinishworkcount();//查询未完成作业数
            }
        });
        //加载更多
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // mPage has already been advanced by the last successful load, so this fetches the
                // following page.
                requestData(mPage);
            }
        });
        //第一次加载手动调用刷新
        mSwipeRefreshLayout.autoRefresh();
    }

    /**
     * Each pager setup starts a fresh Timer for its auto-advance task, so a recreated view can
     * schedule again. Tasks are scheduled with a 4000 ms delay and a 4000 ms period, and
     * onDestroyView cancels the timer together with its tasks.
     */
    private Timer timer = new Timer();
    /**
     * Index of the page currently shown, kept up to date by onPageSelected and read by the timer
     * task to choose the next page.
     */
    private int autoCurrIndex = 0;
    /**
     * One dot per pager page, in page order; the dot for the selected page is green and the others
     * are gray.
     */
    private ImageView[] mBottomImages;
    /**
     * Called once activity data is loaded: attaches a new adapter sized to dynamicMainList, builds
     * one indicator dot per page with page 0 highlighted, syncs the dots on page changes, and
     * restarts the auto-advance timer.
     */
    private void initPagerView() {
        MyFragmentPagerAdapter fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        mBottomImages = new ImageView[dynamicMainList.size()];
        for(int i = 0;i < mBottomImages.length;i++){
            ImageView imageView = new ImageView(getContext());
            // Dot size and margins are in raw pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,20);
            params.setMargins(10,0,10,0);
            imageView.setLayoutParams(params);
            if(i==0) {
                imageView.setBackgroundResource(R.drawable.point_green);
            }else{
                imageView.setBackgroundResource(R.drawable.point_gray);
            }
            mBottomImages[i] = imageView;
            llHottestIndicator.addView(mBottomImages[i]);

        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int total = mBottomImages.length;
                for(int j = 0;j < total;j++){
                    if(j == position){
                        mBottomImages[j].setBackgroundResource(R.drawable.point_green);
                    }else{
                        mBottomImages[j].setBackgroundResource(R.drawable.point_gray);
                    }
                }
                autoCurrIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //自动播放
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                // Wraps around after the last page. For example, with 3 pages and autoCurrIndex 2,
                // it becomes -1 and arg1 becomes 0, so the pager returns to the first page.
                if(autoCurrIndex == dynamicMainList.size() - 1){
                    autoCurrIndex = -1;
                }
                message.arg1 = autoCurrIndex + 1;
                mHandler.sendMessage(message);
            }
        },4000,4000);
    }

    // 切换到第一页时不使用动画
    private Handler mHandler = new Handler(){
        // Created with no Looper argument, so it is tied to the thread that builds the fragment,
        // which for a fragment is the main thread.
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    // Any page after the first scrolls with animation; a wrap-around to page 0
                    // jumps directly.
                    if(msg.arg1 != 0){
                        viewPager.setCurrentItem(msg.arg1);
                    } else {
                        viewPager.setCurrentItem(msg.arg1,false);
                    }
                    break;
            }
        }
    };

    /**
     * Builds one StudentDynamicFragment per pager page; each page pairs dynamicMainList[i] (left)
     * with dynamicMainList1[i] (right) when that index exists.
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows the left-hand list, which querystudentsdynamic pads so it is
            // never shorter than the right-hand list.
            return dynamicMainList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter calls this to create pages, so each page gets its data
            // from the Bundle and not from a live reference.
            StudentDynamicFragment fragment = new StudentDynamicFragment();
            StudentsDynamicVO dynamic = dynamicMainList.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("dynamic", dynamic);
            // The right item is added only when the right list is non-empty, no longer than the
            // left list, and has an entry at this position. For example, with 3 left and 2 right
            // entries, page 2 has no right item.
            if (dynamicMainList1.size() <= dynamicMainList.size() && dynamicMainList1.size() > 0 && dynamicMainList1.size()>position) {
                bundle.putSerializable("rightDynamic",dynamicMainList1.get(position));
            }

            // Marks the last page with tag "4" so the page fragment can tell it is last.
            if ((dynamicMainList.size() - 1 == position)) {
                bundle.putString("tag", "4");
            }
            fragment.setArguments(bundle);
            return fragment;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater,container,savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Dispatches header and footer taps by view id; type "1" opens the overdue list and type "2"
     * the near-due list on the same screen.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.punch_in) {
            punchIn();
            // Blocks further taps while the sign-in request is pending; the request's onFinish
            // makes the button clickable again.
            punchIn.setClickable(false);
        } else if (v.getId() == R.id.over_due_layout) {
            Intent intent = new Intent(getContext(), OverDueWorkActivity.class);
            intent.putExtra("type", "1");
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.nearing_due_layout) {
            Intent intent = new Intent(getContext(), OverDueWorkActivity.class);
            intent.putExtra("type", "2");
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.punched) {
            Intent intent = new Intent(getContext(), ClockRecordActivity.class);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.query_all_course) {
            // Assumes the hosting activity is MainActivity; the cast throws if it is any other
            // activity.
            MainActivity activity = (MainActivity) getActivity();
            activity.toCourseFragment();
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Stops the auto-advance task so it no longer sends page changes to a view that has been
        // torn down.
        timer.cancel();
    }


    //签到打卡
    public void punchIn() {
        // Signs the user in for today. On a response code of 1 it switches the header from the
        // sign-in button to the signed-in panel and shows the day count plus one. A network
        // failure shows a toast.
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken",CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        String requestUrl = HttpAgent.getUrl(Api.SAVE_SIGN_IN);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    JSONObject object = response.getJSONObject("object");
                    Integer code = object.getInteger("code");
                    // code is unboxed here, so a missing "code" field throws; the exception is
                    // caught and the header stays as it was.
                    if (code == 1) {//成功
                        punchIn.setVisibility(View.GONE);
                        punched.setVisibility(View.VISIBLE);
                        signDay.setText((signDays + 1) + "天");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(getContext(), "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The null check covers onFinish arriving after the header views are gone.
                if (punchIn != null) {
                    punchIn.setClickable(true);
                }
            }
        });
    }

    //查询签到天数
    private void querymysigninfo() {
        // Fetches the number of days signed in, stores it in signDays for the punch-in display,
        // and shows it as "<n>天".
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken",CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        String requestUrl = HttpAgent.getUrl(Api.QUERY_MY_SIGNINFO);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    JSONObject object = response.getJSONObject("object");
                    // The count is read from the inner "object" field of the outer "object". If it
                    // is absent, the null Integer fails on assignment to the int field and is
                    // caught.
                    Integer code = object.getInteger("object");
                    signDays = code;
                    signDay.setText(signDays + "天");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);

            }
        });
    }

    //查询总积分
    private void getstduenttotalintegral() {
        // Fetches total points as a Double and shows it as-is; for example 12 is shown as "12.0",
        // and null is shown as "null".
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken",CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        String requestUrl = HttpAgent.getUrl(Api.GET_STDUENT_TOTAL_INTEGRAL);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    JSONObject object = response.getJSONObject("object");
                    Double code = object.getDouble("object");
                    totalIntegral.setText(code + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }

    //查询完成课程数
    private void queryhasfinishcoursecount() {
        // Fetches how many courses the user has finished and shows the number; it runs on every
        // pull-to-refresh.
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken",CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        String requestUrl = HttpAgent.getUrl(Api.QUERY_COURSE_COUNT);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    JSONObject object = response.getJSONObject("object");
                    Integer code = object.getInteger("object");
                    finishCourseCount.setText(code + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }

    //判断今日是否已签到
    private  void queryifsign() {
        // Checks whether the user already signed in today. A response of 1 shows the signed-in
        // panel and any other value shows the sign-in button. On failure both stay as the layout
        // set them.
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken",CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        String requestUrl = HttpAgent.getUrl(Api.QUERY_IF_SIGN);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    JSONObject object = response.getJSONObject("object");
                    Integer code = object.getInteger("object");
                    if (code == 1) {//已签到
                        punchIn.setVisibility(View.GONE);
                        punched.setVisibility(View.VISIBLE);
                    } else {//未签到
                        punchIn.setVisibility(View.VISIBLE);
                        punched.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }

    //查询未完成作业数
    private void queryallnotfinishworkcount() {
        // Fetches overdue and near-due work counts from a doubly nested "object". A count of 0
        // hides its row, and any other count fills in the row text and shows it. The overdue row
        // also toggles its separator view.
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken",CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        String requestUrl = HttpAgent.getUrl(Api.QUERY_WORK_COUNT);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    JSONObject object = response.getJSONObject("object").getJSONObject("object");
                    Integer overdueWorkNum = object.getInteger("overdueWorkNum");
                    Integer nearingdueWorkNum = object.getInteger("nearingdueWorkNum");
                    if (overdueWorkNum == 0) {//没有过期作业
                        overDueLayout.setVisibility(View.GONE);
                        overDueView.setVisibility(View.GONE);
                    } else {
                        overDueWork.setText("还有" + overdueWorkNum + "份作业/测试逾期没交哦");
                        overDueLayout.setVisibility(View.VISIBLE);
                        overDueView.setVisibility(View.VISIBLE);
                    }
                    if (nearingdueWorkNum == 0) {//没有快到期的作业
                        nearingDueLayout.setVisibility(View.GONE);
                    } else {
                        nearingDueWork.setText("还有" + nearingdueWorkNum + "份快到期作业/测试没完成");
                        nearingDueLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }

    //查询动态
    public void querystudentsdynamic() {
        // Loads page 1 of student activity and deals it alternately into the left and right lists,
        // then pads so the left list is never shorter. If the array is empty or absent, it shows
        // the empty-activity layout and not the pager.
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken",CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("currentPage",1);
        String requestUrl = HttpAgent.getUrl(Api.QUERY_DYNAMIC);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    dynamicMainList.clear();
                    dynamicMainList1.clear();
                    JSONArray jsonArray = response.getJSONObject("object").getJSONArray("object");
                    dynamicMainList.clear();
                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject course = jsonArray.getJSONObject(i);
                            StudentsDynamicVO vo = HttpAgent.getGson().fromJson(course.toString(), StudentsDynamicVO.class);
                            // Even indexes go to the left list and odd indexes to the right, so
                            // pages show entries 0 and 1, then 2 and 3, and so on.
                            if (i % 2 == 0) {
                                dynamicMainList.add(vo);
                            } else {
                                dynamicMainList1.add(vo);
                            }
                        }
                        // An empty entry fills the gap. For 5 entries (left 3, right 2) the right
                        // list gets the blank, giving 3 full pages. For 4 entries (2 and 2) the
                        // left list gets it, adding a third page with an empty left item and no
                        // right item.
                        StudentsDynamicVO vo = new StudentsDynamicVO();
                        if (dynamicMainList.size() > dynamicMainList1.size()) {
                            dynamicMainList1.add(vo);
                        } else {
                            dynamicMainList.add(vo);
                        }
                        initPagerView();
                        pagerLayout.setVisibility(View.VISIBLE);
                        dynamicLayout.setVisibility(View.GONE);
                    } else {
                        pagerLayout.setVisibility(View.GONE);
                        dynamicLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }

    //课程列表的获取
    public void requestData(final int page) {
        // Fetches one page of courses, appends it to courseList, advances mPage, and decides
        // whether load-more stays on. The footer is added at most once. onFinish ends either the
        // refresh or the load-more indicator, depending on which page was asked for.
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken",CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        // Sends the field mPage, not the page parameter; every caller passes mPage, so the two are
        // equal when the request is built.
        paraMap.addFormDataPart("currentPage",mPage);
        String requestUrl = HttpAgent.getUrl(Api.QUERY_COURSE_DYNAMIC);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    // Clearing happens only when the response arrives, so the old rows stay
                    // visible during a refresh.
                    if (page == 1) {
                        courseList.clear();
                    }
                    mPage = page + 1;
                    JSONObject object = jsonObject.getJSONObject("object");
                    JSONArray array = object.getJSONArray("object");
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        CourseDynamicVO info = HttpAgent.getGson().fromJson(o.toString(), CourseDynamicVO.class);
                        courseList.add(info);
                    }
                    // An empty list after the first page shows the empty-state footer, which links
                    // to the full course screen.
                    if (courseList.size() == 0) {
                        adapter.notifyDataSetChanged();
                        if (isFristFrash) {
                            isFristFrash = false;
                            View footView = LayoutInflater.from(getContext()).inflate(R.layout.foot_view_emtpy, mRecyclerView, false);
                            mRecyclerView.addFooterView(footView);
                            queryAllCourse = (TextView) footView.findViewById(R.id.query_all_course);
                            queryAllCourse.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MainActivity activity = (MainActivity) getActivity();
                                    activity.toCourseFragment();
                                }
                            });
                        }
                    } else {
                        // A short page means there is no more data. For example, with LIMIT 10,
                        // pages of 10 and then 4 rows leave load-more on after the first and turn
                        // it off after the second, adding the end-of-list footer.
                        if (array.size() < LIMIT) {
                            if (isFristFrash) {
                                isFristFrash = false;
                                View footView = LayoutInflater.from(getContext()).inflate(R.layout.foot_view, mRecyclerView, false);
                                mRecyclerView.addFooterView(footView);
                                queryAllCourse = (TextView) footView.findViewById(R.id.query_all_course);
                                queryAllCourse.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MainActivity activity = (MainActivity) getActivity();
                                        activity.toCourseFragment();
                                    }
                                });
                            }

                            mRecyclerView.setHasLoadMore(false);
                        } else {
                            mRecyclerView.setHasLoadMore(true);
                        }
                        // adapter is normally set in initView, so this usually just refreshes the
                        // existing list.
                        if (adapter == null) {
                            adapter = new CourseItemAdapter(getContext(), courseList,HomeFragment.this);
                            mRecyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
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
                // page, not mPage, picks the indicator, because mPage may already have been
                // advanced by the time onFinish runs.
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
