/*
 * Shows one course's header, its class score and a CourseFragment, and routes the student to the
 * course's sub-screens. onCreate reads the course from the launching intent and builds the header
 * and fragment in initView. It then either fetches the score with requestData or, when offline,
 * shows the score stored by NumberDao. A broadcast receiver on ACTION handles pushed pageId
 * values: for the current course it resets the fragment, starts a sub-screen or forwards a detail
 * broadcast, and for another course it loads that course with requestCourseById. That call
 * rebuilds the view and calls requestData to finish the navigation. pageId, contentId, resourceId
 * and courseVo are the state these paths share.
 */
package com.jalnorio.college.student.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.CourseVONum;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.dao.NumberDao;
import com.jalnorio.college.student.fragment.CourseFragment;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;

import java.util.List;

public class CourseActivity extends SwipeBackActivity {
    /**
     * Only intents carrying this exact action reach the receiver registered in
     * registerScreenListener.
     */
    private static final String ACTION = "screen.detail.receiver.action";
    @Bind(R.id.course_iv)
    ImageView course_iv;
    @Bind(R.id.integral_layout)
    RelativeLayout integralLayout;
    @Bind(R.id.course_name)
    TextView courseName;
    @Bind(R.id.teacher_name)
    TextView teacherName;
    @Bind(R.id.cached_tv)
    TextView cachedTv;
    @Bind(R.id.timetables_line)
    ImageView timetablesLine;
    @Bind(R.id.homework_line)
    ImageView homeworkLine;
    @Bind(R.id.discussion_line)
    ImageView discussionLine;
    @Bind(R.id.question_line)
    ImageView questionLine;
    @Bind(R.id.note_line)
    ImageView noteLine;
    @Bind(R.id.subject_ll)
    LinearLayout subjectLl;
    @Bind(R.id.content_layout)
    FrameLayout contentLayout;
    @Bind(R.id.integral_tv)
    TextView integralTv;
    private  String contentId;//欲打开的业余资源的id
    private  String resourceId;//欲打开的业余资源的id

    /**
     * Returns the course currently shown. A pushed page for another course replaces the instance,
     * so a caller holding an earlier result keeps the old course.
     */
    public MyCourseVO getCourseVo() {
        return courseVo;
    }

    /**
     * Read from the "courseVO" extra in onCreate and replaced by requestCourseById; the requests
     * and sub-screen intents below send this object or its unique id.
     */
    private MyCourseVO courseVo;
    /**
     * Both are set in initView; the timetable case in onClick reuses fragmentManager, so initView
     * must have run first.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Values such as "2-1" select a tab in the fragment, "3" to "6" a sub-screen, and values
     * containing "2-1-1", "2-2-1" or "2-3-1" an item inside a tab.
     */
    private String pageId;//主信息
    /**
     * The fragment that openFragment resets; initView and the timetable case replace it with a new
     * instance.
     */
    private CourseFragment courseFragment;
    //用于记录正处于第哪一个页面
    private int tag = 0;
    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        ButterKnife.bind(this);
        setTitle("课程详情");
        // Registration happens before courseVo is assigned; the receiver's id checks test courseVo
        // for null before comparing.
        registerScreenListener();
        // Clicks on these ids are dispatched to onClick below.
        setOnClickListener(R.id.back_iv, R.id.timetables_tv, R.id.homework_tv, R.id.discussion_tv, R.id.question_tv, R.id.note_tv, R.id.integral_tv);
        // initView and both branches below dereference the course, so the launching intent must
        // carry this extra.
        courseVo = (MyCourseVO) getIntent().getSerializableExtra("courseVO");

        initView();
        if (isNetworkConnected()) {
            // false, because the fragment initView just built already reflects the intent;
            // requestData then only updates the score and opens a numbered sub-screen if the
            // intent asks for one.
            requestData(false);
        } else {
            // Offline, the last score requestData saved under this course id is shown; if none was
            // stored, the score text stays as the layout set it.
            NumberDao numberDao = new NumberDao(this);
            CourseVONum mInfo = numberDao.find(courseVo.getUnique_id());
            if (mInfo != null) {
                integralTv.setText("课堂积分\n\n" + mInfo.getScore());
            }
        }
    }

    /*
   关闭其他页面并按当前信息重置课程fragment
     */
    private void openFragment() {
        // Other screens are finished first (see cloceActivity). The bundle gets currentItem from
        // pageId plus any contentId and resourceId still set; callers null both ids when the
        // target is a plain tab.
        cloceActivity();
        Bundle mB = new Bundle();
        mB.putString("currentItem", pageId);
        if (contentId != null) {
            mB.putString("contentId", contentId);
        }
        if (resourceId != null) {
            mB.putString("resourceId", resourceId);
        }
        // The current courseVo is passed with the bundle, so after a course switch the fragment
        // receives the new course.
        courseFragment.resetView(mB, courseVo);

    }

    /**
     * 注册广播监听屏幕是否接收到各自对应的界面
     */
    private void registerScreenListener() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                setIntent(intent); // initView and requestData read the pushed page, not the one that opened the screen
                // pageId is read with no null check, so every sender of ACTION must include it.
                pageId = intent.getStringExtra("pageId");
                //当再次进入，传递过来的信息不属于二级三级
                if (pageId.equals("2-1") || pageId.equals("2-2") || pageId.equals("2-3")) {
                    // Same course: clear the item ids and reset the fragment to the pushed tab.
                    // Another course: requestCourseById loads it first, and requestData(true) then
                    // finishes the navigation from the intent set above.
                    String id = intent.getStringExtra("courseId");
                    if (courseVo != null && courseVo.getUnique_id().equals(id)) {
                        contentId = null;

                        resourceId = null;
                        openFragment();
                    } else {
                        requestCourseById(id);
                    }
                }
                //课程作业
                else if (pageId.equals("3")) {
                    // Pages 3 to 6 share one pattern: for the current course, start the matching
                    // screen with the course and finish the other screens; for another course,
                    // fetch it and let requestData open the screen.
                    String id = intent.getStringExtra("courseId");
                    if (courseVo != null && courseVo.getUnique_id().equals(id)) {
                        contentId = null;

                        resourceId = null;
                        Intent it = new Intent(CourseActivity.this, HomeworkActivity.class);
                        it.putExtra("courseVo", courseVo);
                        startActivity(it);
                        cloceActivity();
                    } else {
                        requestCourseById(id);
                    }
                }
                //课程讨论
                else if (pageId.equals("4")) {
                    String id = intent.getStringExtra("courseId");
                    if (courseVo != null && courseVo.getUnique_id().equals(id)) {
                        contentId = null;

                        resourceId = null;
                        Intent it = new Intent(CourseActivity.this, DiscussionActivity.class);
                        it.putExtra("courseVo", courseVo);
                        startActivity(it);
                        cloceActivity();
                    } else {
                        requestCourseById(id);
                    }
                }
                //课程答疑
                else if (pageId.equals("5")) {
                    String id = intent.getStringExtra("courseId");
                    if (courseVo != null && courseVo.getUnique_id().equals(id)) {
                        contentId = null;

                        resourceId = null;
                        Intent mIt = new Intent(CourseActivity.this, QuestionActivity.class);
                        mIt.putExtra("courseVo", courseVo);
                        startActivity(mIt);
                        cloceActivity();
                    } else {
                        requestCourseById(id);
                    }
                }
                //学习笔记
                else if (pageId.equals("6")) {
                    String id = intent.getStringExtra("courseId");
                    if (courseVo != null && courseVo.getUnique_id().equals(id)) {
                        contentId = null;

                        resourceId = null;
                        Intent intt = new Intent(CourseActivity.this, StudentNoteActivity.class);
                        intt.putExtra("courseVo", courseVo);
                        startActivity(intt);
                        cloceActivity();
                    } else {
                        requestCourseById(id);
                    }
                }
                //判断是课程一级下面的三级模块点击
                else if (pageId.contains("2-1-1") || pageId.contains("2-2-1") || pageId.contains("2-3-1")) {
                    //当处于当前页面被点击时，执行当前页面操作,页面跳转操作靠后
                    CourseFragment f = (CourseFragment) fragmentManager.findFragmentByTag("CourseFragment");
                    if (f != null) {
                        int position = f.position;
                        // position pairs with the pushed prefix: 0 with 2-1-1, 1 with 2-2-1, 2
                        // with 2-3-1. For example, pageId "2-2-1" with position 1 stays on this
                        // tab and forwards a detail broadcast; with position 0 it resets the
                        // fragment to that page through openFragment.
                        if ((position == 0 && pageId.contains("2-1-1")) || (position == 1 && pageId.contains("2-2-1")) || (position == 2 && pageId.contains("2-3-1"))) {

                            Intent it = new Intent();
                            contentId = intent.getStringExtra("contentId");

                            resourceId = intent.getStringExtra("resourceId");

                            //校验是否是当前课程的点击操作
                            String id = intent.getStringExtra("courseId");
                            // Here the id must also be non-null; a null or different id falls
                            // through to requestCourseById, which posts that id.
                            if (id != null && courseVo != null && courseVo.getUnique_id().equals(id)) {
                                if (contentId != null) {
                                    it.putExtra("contentId", contentId);
                                }
                                if (resourceId != null) {
                                    it.putExtra("resourceId", resourceId);
                                }
                                it.putExtra("pageId", pageId);
                                // The forward uses a different action from ACTION, so this
                                // receiver does not receive its own broadcast.
                                it.setAction("screen.item.detail.receiver.action");
                                getBaseContext().sendBroadcast(it);
                            } else {
                                requestCourseById(id);
                            }
                        }else {
                            contentId = intent.getStringExtra("contentId");

                            resourceId = intent.getStringExtra("resourceId");
                            openFragment();
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        // Registered without a handler, so onReceive runs on the main thread and may touch views
        // directly.
        registerReceiver(receiver, intentFilter);

    }

    private void requestCourseById(String id) {
        RequestParams paraMap = new RequestParams(this);
        //如果使用 Token 认证，则使用下面一行
        paraMap.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());

        //上传提交的响应字段信息
        paraMap.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        paraMap.addFormDataPart("uniqueId", id);

        String requestUrl = HttpAgent.getUrl(Api.QUERY_COURSE_BY_ID);

        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);

                try {
                    // The reply nests a result object holding a success flag and an array. Only
                    // the first element of a non-empty array is used; an empty array or a false
                    // flag leaves the current course in place with no message.
                    JSONObject object = jsonObject.getJSONObject("object");
                    boolean success = object.getBoolean("success");
                    if (success) {

                        JSONArray jsonArray = object.getJSONArray("object");
                        if (jsonArray.size() > 0) {
                            JSONObject course = jsonArray.getJSONObject(0);
                            // The classId of the course being replaced is copied onto the parsed
                            // one; requestData fills it from its own reply only while it is still
                            // null.
                            String classId = courseVo.getClassId();
                            courseVo = HttpAgent.getGson().fromJson(course.toString(), MyCourseVO.class);
                            courseVo.setClassId(classId);
                            // initView rebuilds the header and fragment from the intent set in
                            // onReceive, then requestData(true) resets the fragment or opens the
                            // pushed screen.
                            initView();
                            requestData(true);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or field error is only printed; the user sees no message.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);

                Toast.makeText(CourseActivity.this.getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();

            }
        });

    }

    private void initView() {
        // Requires courseVo; it runs from onCreate and again after a course switch.
        courseName.setText(courseVo.getCourse_name());
        teacherName.setText("授课老师:  " + courseVo.getTeacher_name());

        //设置当前显示界面为默认情况下的激活状态[即选择课程按钮]
        fragmentManager = getSupportFragmentManager();
        //开启当前事务
        fragmentTransaction = fragmentManager.beginTransaction();

        //新建的fragment会默认显示当前激活按钮状态
        courseFragment = new CourseFragment();

        Bundle bundle = new Bundle();

        // getIntent returns the intent set by the receiver after a push. With no pageId extra the
        // fragment starts on "2-1"; contentId and resourceId are passed only when present.
        Intent intent = getIntent();
        if (intent != null) {
            //判断目前实在选择课程模块还是其他模块,用于点击不同模块时会根据选择激活不同界面的设置
            String mPageId = intent.getStringExtra("pageId");
            if (mPageId != null) {
                bundle.putString("currentItem", mPageId);
            } else {
                bundle.putString("currentItem", "2-1");
            }

            String mContentId = intent.getStringExtra("contentId");
            if (mContentId != null) {
                bundle.putString("contentId", mContentId);
            }

            String mResourceId = intent.getStringExtra("resourceId");
            if (mResourceId != null) {
                bundle.putString("resourceId", mResourceId);
            }
            courseFragment.setArguments(bundle);
        }
        // The "CourseFragment" tag is what the receiver's findFragmentByTag relies on. commit is
        // asynchronous, so the fragment is not yet attached when initView returns.
        fragmentTransaction.replace(R.id.content_layout, courseFragment, "CourseFragment");
        //提交事务
        fragmentTransaction.commit();

        // The first keyword found in the subject name, checked in this order, picks the icon. A
        // name matching none gets others2; a null name leaves the image unchanged.
        String subjectName = courseVo.getSubject_name();
        if (subjectName != null) {
            if (subjectName.contains("语文")) {
                course_iv.setImageResource(R.drawable.chinese2);
            } else if (subjectName.contains("数学")) {
                course_iv.setImageResource(R.drawable.maths2);
            } else if (subjectName.contains("英语")) {
                course_iv.setImageResource(R.drawable.english2);

            } else if (subjectName.contains("物理")) {
                course_iv.setImageResource(R.drawable.physics2);

            } else if (subjectName.contains("化学")) {
                course_iv.setImageResource(R.drawable.chemistry2);

            } else if (subjectName.contains("生物")) {
                course_iv.setImageResource(R.drawable.biology2);

            } else if (subjectName.contains("政治")) {
                course_iv.setImageResource(R.drawable.politics2);

            } else if (subjectName.contains("历史")) {
                course_iv.setImageResource(R.drawable.history2);

            } else if (subjectName.contains("地理")) {
                course_iv.setImageResource(R.drawable.geography2);

            } else {
                course_iv.setImageResource(R.drawable.others2);
            }
        }

    }

    /**
     * Fetches the course score from QUERY_COURSENUM, shows and caches it, then acts on pageId. In
     * this class it is called with false from onCreate and with true after requestCourseById, when
     * the fragment must be reset to the pushed page.
     */
    public void requestData(final boolean isReset) {

        RequestParams paraMap = new RequestParams(this);

        //如果使用 Token 认证，则使用下面一行
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());

        //上传提交的响应字段信息
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId", courseVo.getUnique_id());


        String requestUrl = HttpAgent.getUrl(Api.QUERY_COURSENUM);

        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // The score sits two levels down, under object.object. A missing level throws
                    // and skips everything after it, including closing the progress dialog.
                    JSONObject object = response.getJSONObject("object");
                    object = object.getJSONObject("object");
                    double score = object.getDouble("score");
                    integralTv.setText("课堂积分\n\n" + score);
                    // delete is called with the course id before save, and the id is stored under
                    // the classId key. This is the same id onCreate passes to find when offline.
                    NumberDao numberDao = new NumberDao(mContext);
                    numberDao.delete(courseVo.getUnique_id());
                    ContentValues values = new ContentValues();
                    values.put("score", score);
                    values.put("classId", courseVo.getUnique_id());
                    numberDao.save(values);
                    // Only a course still without a classId takes the one from this reply, so a
                    // value carried over in requestCourseById is kept.
                    if (courseVo.getClassId() == null) {
                        courseVo.setClassId(object.getString("classId"));
                    }

                    // A pageId extra on the current intent overrides the field; without one, the
                    // field keeps what the receiver or an earlier call set.
                    String id = getIntent().getStringExtra("pageId");
                    if (id != null) {
                        pageId = id;
                    }
                    // Only these page ids trigger navigation; any other value just updates the
                    // score.
                    if (pageId != null && ("2".equals(pageId) || "3".equals(pageId) || "4".equals(pageId) || "5".equals(pageId) || "6".equals(pageId) || "2-1".equals(pageId) || "2-2".equals(pageId) || "2-3".equals(pageId) || pageId.contains("2-1-1") || pageId.contains("2-2-1") || pageId.contains("2-3-1"))) {
                        if (pageId.contains("-")) {
                            if (pageId.contains("2-1-1") || pageId.contains("2-2-1") || pageId.contains("2-3-1")) {
                                // For item pages the ids come from the intent; absent extras leave
                                // the earlier field values in place.
                                String mContentId = getIntent().getStringExtra("contentId");
                                System.out.println("来到主这里+mContentId" + mContentId);
                                if (mContentId != null) {
                                    contentId = mContentId;
                                }
                                String mResourceId = getIntent().getStringExtra("resourceId");
                                if (mResourceId != null) {
                                    resourceId = mResourceId;
                                }
                            }
                            // Tab and item pages reset the fragment only when isReset is true,
                            // since on first load initView already built it from the same intent.
                            if (isReset) {
                                openFragment();
                            }

                        } else {
                            // Pages without "-" that pass the check above are "2" to "6". "3" to
                            // "6" start their screen with courseVo. For "2" no screen is started,
                            // but cloceActivity still runs and finishes the other screens.
                            int flag = Integer.parseInt(pageId);


                            if (flag == 3) {
                                Intent it = new Intent(CourseActivity.this, HomeworkActivity.class);
                                it.putExtra("courseVo", courseVo);
                                startActivity(it);
                            } else if (flag == 4) {
                                Intent intent = new Intent(CourseActivity.this,
                                        DiscussionActivity.class);
                                intent.putExtra("courseVo", courseVo);
                                startActivity(intent);
                            } else if (flag == 5) {
                                Intent mIt = new Intent(CourseActivity.this,
                                        QuestionActivity.class);
                                mIt.putExtra("courseVo", courseVo);
                                startActivity(mIt);
                            } else if (flag == 6) {
                                Intent intt = new Intent(CourseActivity.this,
                                        StudentNoteActivity.class);
                                intt.putExtra("courseVo", courseVo);
                                startActivity(intt);
                            }
                            cloceActivity();
                        }

                    }
                    DialogUtil.closeProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);

                // The score text keeps its previous value; only a toast reports the failure.
                Toast.makeText(CourseActivity.this, "网络异常,课堂积分请求失败", Toast.LENGTH_SHORT).show();
                DialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * 关闭除主页和课程页以外的其他页面
     */
    private synchronized void cloceActivity() {
        List<Activity> activityList = MyApplication.getInstance().activityList;
        for (int i = 0; i < activityList.size() - 1; i++) {
            Activity act = activityList.get(i);
            String className = act.getLocalClassName();
            if (!className.equals("activity.MainActivity") && !className.equals("activity.CourseActivity")) {
                act.finish();
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // back_iv has no case here and falls to default.
        int id = v.getId();
        switch (id) {
            case R.id.integral_tv://课堂积分
                // checkState asks the server which score screen to open.
                checkState();
                break;
            case R.id.timetables_tv://课程表
                // Runs only when tag is non-zero. It points the timetable indicator at
                // black_conner, sets the indicator of the tab named by tag back to white_conner,
                // and replaces the fragment with a new CourseFragment under the same tag and with
                // no arguments.
                if (tag != 0) {
                    timetablesLine.setImageResource(R.drawable.black_conner);
                    if (tag == 1) {
                        homeworkLine.setImageResource(R.drawable.white_conner);
                    }
                    if (tag == 2) {
                        discussionLine.setImageResource(R.drawable.white_conner);
                    }
                    if (tag == 3) {
                        questionLine.setImageResource(R.drawable.white_conner);
                    }
                    if (tag == 4) {
                        noteLine.setImageResource(R.drawable.white_conner);
                    }
                    tag = 0;
                    courseFragment = new CourseFragment();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_layout, courseFragment, "CourseFragment");
                    //提交事务
                    fragmentTransaction.commit();


                }
                break;
            case R.id.homework_tv://作业
                // The four sub-screen cases each start their activity with the course under the
                // "courseVo" key and leave this screen and the fragment unchanged.
                Intent it = new Intent(CourseActivity.this,
                        HomeworkActivity.class);
                it.putExtra("courseVo", courseVo);
                startActivity(it);
                break;
            case R.id.discussion_tv://讨论
                Intent intent = new Intent(CourseActivity.this,
                        DiscussionActivity.class);
                intent.putExtra("courseVo", courseVo);
                startActivity(intent);
                break;
            case R.id.question_tv://答疑
                Intent mIt = new Intent(CourseActivity.this,
                        QuestionActivity.class);
                mIt.putExtra("courseVo", courseVo);
                startActivity(mIt);
                break;
            case R.id.note_tv://学习笔记
                Intent intt = new Intent(CourseActivity.this,
                        StudentNoteActivity.class);
                intt.putExtra("courseVo", courseVo);
                startActivity(intt);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the course id to CHECK_REMARK. An empty object array opens GradeActivity and a
     * non-empty one opens CheckGradeActivity; both get the course under "MyCourseVO", a different
     * key from the "courseVo" the other screens use.
     */
    public void checkState() {
        RequestParams paraMap = new RequestParams(this);

        //如果使用 Token 认证，则使用下面一行
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());

        //上传提交的响应字段信息
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId", courseVo.getUnique_id());


        String requestUrl = HttpAgent.getUrl(Api.CHECK_REMARK);

        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    JSONArray object = response.getJSONArray("object");
                    if (object.size() == 0) {
                        Intent intent = new Intent(CourseActivity.this, GradeActivity.class);
                        intent.putExtra("MyCourseVO", courseVo);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(CourseActivity.this, CheckGradeActivity.class);
                        intent.putExtra("MyCourseVO", courseVo);
                        startActivity(intent);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);

                showToast("网络异常,请检查网络连接", Toast.LENGTH_SHORT);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binder nulls the view fields. The receiver is unregistered only when it exists,
        // since unregistering a receiver that was never registered throws.
        ButterKnife.unbind(this);
        if(receiver!=null)
        unregisterReceiver(receiver);
    }


}
