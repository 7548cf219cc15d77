/*
 * Shows a student's result for one piece of work: class statistics, the student's own score,
 * coloured question-number grids grouped by question type, and a ranked score list on a second
 * tab. initView reads counts, the question list and the Homework from the intent extras. When type
 * is 1 or the work is overdue, it fetches statistics through requestData, first refreshing the
 * Homework with requestDataFromId when the screen was reached from a submit. It may then re-fetch
 * the answered paper through requestClickTestPapers, and setData builds the grids. Tapping a
 * question number either hands a position back to the caller through setResult or opens
 * HomeworkDetailActivity at that question.
 */
package com.jalnorio.college.student.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.ClickTestPaper;
import com.jalnorio.college.student.bean.Homework;
import com.jalnorio.college.student.bean.Score;
import com.jalnorio.college.student.bean.StudentScore;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.StringUtil;
import com.jalnorio.college.student.view.CustomDialog;
import com.jalnorio.college.student.view.MyGridView;
import com.jalnorio.college.student.view.MyListView;
import com.jalnorio.college.student.view.RoundProgressBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * 查看作业结果页
 */
@SuppressLint("NewApi")
public class CheckResultActivity extends SwipeBackActivity{
    @Bind(R.id.roundProgressBar)
    RoundProgressBar roundProgressBar;
    @Bind(R.id.my_score)
    TextView myScore;
    @Bind(R.id.submit_number)
    TextView submitNumber;
    @Bind(R.id.grade)
    TextView grade;
    @Bind(R.id.max_grade)
    TextView maxGrade;
    @Bind(R.id.state_layout)
    LinearLayout stateLayout;
    @Bind(R.id.single)
    TextView single;
    @Bind(R.id.single_gv)
    MyGridView sGridview;
    @Bind(R.id.multiple)
    TextView multiple;
    @Bind(R.id.multiple_gv)
    MyGridView mGridview;
    @Bind(R.id.subjectivity)
    TextView subjectivity;
    @Bind(R.id.subjectivity_gv)
    MyGridView zGridview;
    @Bind(R.id.test_result)
    LinearLayout testResult;
    @Bind(R.id.result_listView)
    MyListView resultListView;
    @Bind(R.id.wait_result)
    ImageView waitResult;
    @Bind(R.id.content_srcollView)
    ScrollView contentSrcollView;
    @Bind(R.id.single_layout)
    LinearLayout singleLayout;
    @Bind(R.id.multiple_layout)
    LinearLayout multipleLayout;
    @Bind(R.id.subjectivity_layout)
    LinearLayout subjectivityLayout;
    @Bind(R.id.left_tv)
    TextView leftTv;
    @Bind(R.id.left_line)
    View leftLine;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.right_line)
    View rightLine;
    @Bind(R.id.comprehensions_layout)
    LinearLayout comprehensionsLayout;
    @Bind(R.id.clozeTests_layout)
    LinearLayout clozeTestsLayout;
    @Bind(R.id.fillTheBlanks)
    TextView fillTheBlanks;
    @Bind(R.id.fillTheBlanks_layout)
    LinearLayout fillTheBlanksLayout;
    @Bind(R.id.fillTheBlanks_gv)
    MyGridView fGridview;
    @Bind(R.id.progress_layout)
    RelativeLayout progressLayout;
    @Bind(R.id.overdue_tv)
    TextView overdueTv;
    /**
     * Per-type question counts from the extras. setData only creates the list for a type, shows
     * its section and attaches its adapter when that count is above zero.
     */
    private int radioCount;
    /**
     * Full marks of the work. Each ranking row divides by this value to scale its bar to 0-100.
     */
    private double totalScore;
    private int multipleCount;
    private int fillTheBlanksCount;
    private int comprehensionsCount;
    private int clozeTestsCount;
    private String examinationArrangementId;
    private int essayCount;
    /**
     * Raw value of the type extra. A value of 1 sends initView down the network path, and 0 makes
     * requestClickTestPapers read the paper from a nested homework object.
     */
    private int mType;
    /**
     * Flat list of every question record, taken from the textlist extra or rebuilt by
     * requestClickTestPapers. setData splits it by type string into the per-type lists below.
     */
    private ArrayList<ClickTestPaper> mTextlist;
    private MyAdapter adapter;
    /**
     * Per-type slices of mTextlist, matched to the labels setData gives them: sList single choice,
     * mList multiple choice, zList subjective, fList fill-in, clozeList cloze, cList reading
     * comprehension.
     */
    private ArrayList<ClickTestPaper> sList;
    private ArrayList<ClickTestPaper> mList;
    private ArrayList<ClickTestPaper> zList;
    private ArrayList<ClickTestPaper> fList;
    private ArrayList<ClickTestPaper> cList;
    private ArrayList<ClickTestPaper> clozeList;
    /**
     * True when the screen was opened right after submitting. It makes initView call
     * requestDataFromId instead of requestData, and makes question taps open
     * HomeworkDetailActivity instead of returning a result.
     */
    private boolean isFromSubmit;
    /**
     * The Homework from the extras, replaced by the fresh copy from requestDataFromId. Its Score
     * decides how subjective questions and the student's own score are displayed.
     */
    private Homework info;
    /**
     * When either autoCommit or commited is set, requestData fetches the answered paper before
     * building the grids instead of using the textlist extra.
     */
    private boolean autoCommit;
    private boolean commited;
    /**
     * Comes from the extras. It forces the network path and, once statistics arrive, replaces the
     * submit position and score with not-submitted placeholders and hides the progress ring.
     */
    private boolean overdue;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_result_);
        // Views must be bound before initView, which reads and configures them.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The two title tabs share one scroll view. The left tab shows the statistics and question
        // grids, and the right tab shows the ranking list.
        switch (v.getId()) {
            case R.id.left_title:
                leftTv.setTextColor(getResources().getColor(R.color.color_green));
                rightTv.setTextColor(getResources().getColor(R.color.gray));
                leftLine.setVisibility(View.VISIBLE);
                rightLine.setVisibility(View.INVISIBLE);
                resultListView.setVisibility(View.GONE);
                stateLayout.setVisibility(View.VISIBLE);
                waitResult.setVisibility(View.GONE);
                testResult.setVisibility(View.VISIBLE);
                break;
            case R.id.right_title:
                rightTv.setTextColor(getResources().getColor(R.color.color_green));
                leftTv.setTextColor(getResources().getColor(R.color.gray));
                rightLine.setVisibility(View.VISIBLE);
                leftLine.setVisibility(View.INVISIBLE);
                // Scrolls back to the top so the ranking starts at its first row after the switch.
                contentSrcollView.smoothScrollTo(0, 0);
                // list holds the ranking filled by requestData. It stays empty when initView took
                // the setData-only path, and then a waiting image is shown instead of the list.
                if (list.size() > 0) {
                    waitResult.setVisibility(View.GONE);
                    resultListView.setVisibility(View.VISIBLE);
                    // The adapter is created on the first visit to this tab and only refreshed
                    // afterwards, since it reads list directly rather than keeping a copy.
                    if (adapter == null) {
                        adapter = new MyAdapter();
                        resultListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    resultListView.setVisibility(View.GONE);
                    waitResult.setVisibility(View.VISIBLE);
                }
                stateLayout.setVisibility(View.GONE);
                testResult.setVisibility(View.GONE);
                break;
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        // list is created before any request so that requestData can append to it and onClick can
        // test its size.
        list = new ArrayList<>();
        setOnClickListener(R.id.back_iv,R.id.left_title,R.id.right_title);
        // Every value here comes from the intent extras. info has to be present, because its title
        // is applied immediately.
        Bundle bundle = getIntent().getExtras();
        radioCount = bundle.getInt("radioCount");
        totalScore = bundle.getDouble("totalScore");
        multipleCount = bundle.getInt("multipleCount");
        comprehensionsCount = bundle.getInt("comprehensionsCount");
        clozeTestsCount = bundle.getInt("clozeTestsCount");
        fillTheBlanksCount = bundle.getInt("fillTheBlanksCount");
        examinationArrangementId = bundle.getString("examinationArrangementId");
        essayCount = bundle.getInt("essayCount");
        mType = bundle.getInt("type");
        isFromSubmit = bundle.getBoolean("isFromSubmit",false);
        mTextlist = (ArrayList<ClickTestPaper>) bundle.getSerializable("textlist");
        info = (Homework) bundle.getSerializable("Homework");
        setTitle(info.getTitle());
        overdue = bundle.getBoolean("overdue");
        // Statistics are fetched only when the type extra is 1 or the work is overdue. Otherwise
        // the grids are built at once from the textlist extra, and no progress dialog is opened.
        if(mType == 1 || overdue){
            findViewById(R.id.test_resutl).setVisibility(View.VISIBLE);
            DialogUtil.showProgressDialog(this,"数据加载中...");
            if(isFromSubmit){
                /**
                 * 若从提交跳转过来，先从新请求homework信息
                 */
                requestDataFromId();
            }else {
                requestData();
            }
        }else {
            setData();
        }
        sGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // preface is the number shown on the tapped cell. Subtracting one gives the
                // position that is passed on, so question 3 becomes position 2.
                ClickTestPaper paper = sList.get(arg2);
                Integer uIndex = paper.getPreface();
                int num = uIndex -1;
                if(isFromSubmit){
                    reFreshHomework(num);
                }else {
                    goBackHomework(num);
                }
            }
        });
        // The multiple-choice, subjective and fill-in grids repeat the same handling, each against
        // its own list.
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                ClickTestPaper paper = mList.get(arg2);
                Integer uIndex = paper.getPreface();
                int num = uIndex -1;
                if(isFromSubmit){
                    reFreshHomework(num);
                }else {
                    goBackHomework(num);
                }
            }
        });
        zGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                ClickTestPaper paper = zList.get(arg2);
                Integer uIndex = paper.getPreface();
                int num = uIndex -1;
                if(isFromSubmit){
                    reFreshHomework(num);
                }else {
                    goBackHomework(num);
                }
            }
        });
        fGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                ClickTestPaper paper = fList.get(arg2);
                Integer uIndex = paper.getPreface();
                int num = uIndex -1;
                if(isFromSubmit){
                    reFreshHomework(num);
                }else {
                    goBackHomework(num);
                }
            }
        });
        // requestData reads these two flags in its callback to decide whether the answered paper
        // must be fetched before the grids are built.
        autoCommit = bundle.getBoolean("autoCommit",false);
        commited = bundle.getBoolean("commited",false);
        // With autoCommit set, a notice that the teacher has collected the papers is shown. Its
        // single button only dismisses it.
        if(autoCommit){
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("快去看看自己的作答情况吧！");
            builder.setTitle("老师已收卷啦！");
            builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Hands the position back to the calling activity with result code 222 and closes this screen.
     */
    private void goBackHomework(int num) {
        Intent intent = new Intent();
        intent.putExtra("position",num);
        setResult(222,intent);
        finish();
    }

    /**
     * Sets the Homework's work state to 1, then opens HomeworkDetailActivity at the given position
     * with isFromCheckResult set. This screen then finishes, so going back does not return to it.
     */
    private void reFreshHomework(int num) {
        /**
         * 跳转前修改信息
         */
        Intent intent = new Intent(this,HomeworkDetailActivity.class);
        info.getScore().setWorkState((long)1);
        intent.putExtra("homeworkInfo",info);
        intent.putExtra("position",num);
        intent.putExtra("isFromCheckResult",true);
        startActivity(intent);
        finish();
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setData() {
        // Each type with a positive count gets its label, a visible section and an empty list. A
        // type whose count is zero keeps a null list.
        if(radioCount >0){
            single.setText("单选   "+ radioCount + "题");
            singleLayout.setVisibility(View.VISIBLE);
            sList = new ArrayList<>();
        }
        if(multipleCount > 0){
            multiple.setText("多选   "+ multipleCount + "题");
            multipleLayout.setVisibility(View.VISIBLE);
            mList = new ArrayList<>();
        }
        if(essayCount > 0){
            subjectivity.setText("主观   "+ essayCount + "题");
            subjectivityLayout.setVisibility(View.VISIBLE);
            zList = new ArrayList<>();
        }
        if(fillTheBlanksCount > 0){
            fillTheBlanks.setText("填空题   "+ fillTheBlanksCount + "题");
            fillTheBlanksLayout.setVisibility(View.VISIBLE);
            fList = new ArrayList<>();
        }
        if(clozeTestsCount > 0){
            clozeList = new ArrayList<>();
            clozeTestsLayout.setVisibility(View.VISIBLE);
        }
        if(comprehensionsCount >0){
            cList = new ArrayList<>();
            comprehensionsLayout.setVisibility(View.VISIBLE);
        }
        // Distributes the records by type string. A record whose type matches none of these
        // strings is not placed in any grid.
        for (ClickTestPaper paper : mTextlist) {
            String type = paper.getType();
            if ("STTX.1".equals(type)) {
                sList.add(paper);
            }
            if ("STTX.2".equals(type)) {
                mList.add(paper);
            }
            if ("STTX.5".equals(type)) {
                zList.add(paper);
            }
            if ("STTX.3".equals(type)) {
                fList.add(paper);
            }
            if ("STTX.6".equals(type)) {
                clozeList.add(paper);
            }
            if ("STTX.7".equals(type)) {
                cList.add(paper);
            }
        }

        // Adapters are attached under the same count checks that created the lists above.
        if (radioCount > 0) {
            sAdapter = new MyBaseAdapter(sList);
            sGridview.setAdapter(sAdapter);
        }

        if (multipleCount > 0) {
            mAdapter = new MyBaseAdapter(mList);
            mGridview.setAdapter(mAdapter);
        }

        if (essayCount > 0) {
            zAdapter = new MyBaseAdapter(zList);
            zGridview.setAdapter(zAdapter);
        }
        if(comprehensionsCount >0){
            // Each reading-comprehension record gets its own inflated block, with a title and a
            // grid of its sub-questions. The loop indexes cList from 0 to comprehensionsCount - 1,
            // so it relies on that many records being present.
            for (int i = 0; i < comprehensionsCount; i++) {
                View view = View.inflate(this, R.layout.click_test_item, null);
                TextView title = (TextView) view.findViewById(R.id.title_tv);
                MyGridView gridview = (MyGridView) view.findViewById(R.id.gridView);
                List<ClickTestPaper.PaperTopicCrosshead> list = cList.get(i).getPaperTopicCrossheads();
                // A record without sub-questions adds no block at all, so the section can show
                // fewer blocks than the count.
                if (list != null) {
                    MyBaseAdapter1 adapter = new MyBaseAdapter1(list);
                    gridview.setAdapter(adapter);
                    title.setText("阅读理解   " + list.size() + "题");
                    final ClickTestPaper paper = cList.get(i);
                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {
                            // Here preface numbers the passage and arg2 is the tapped
                            // sub-question. Tapping the second cell of passage 4 sends position 3
                            // and child_position 1, together with the type string.
                            Integer uIndex = paper.getPreface();
                            int num = uIndex ;
                            if(isFromSubmit){
                                Intent intent = new Intent(CheckResultActivity.this,HomeworkDetailActivity.class);
                                info.getScore().setWorkState((long)1);
                                intent.putExtra("homeworkInfo",info);
                                intent.putExtra("position",num - 1);
                                intent.putExtra("type","STTX.7");
                                intent.putExtra("child_position",arg2);
                                intent.putExtra("isFromCheckResult",true);
                                startActivity(intent);
                                finish();
                            }else {
                                Intent intent = new Intent();
                                intent.putExtra("position",num - 1);
                                intent.putExtra("type","STTX.7");
                                intent.putExtra("child_position",arg2);
                                // Uses result code 111 instead of the 222 of goBackHomework, with
                                // type and child_position added to the extras.
                                setResult(111, intent);
                                finish();
                            }
                        }
                    });
                    comprehensionsLayout.addView(view);
                }
            }
        }

        if(clozeTestsCount >0){
            // Builds one block per record in the same way as the comprehension loop above, but for
            // cloze records tagged STTX.6.
            for (int i = 0; i < clozeTestsCount; i++) {
                View view = View.inflate(this, R.layout.click_test_item, null);
                TextView title = (TextView) view.findViewById(R.id.title_tv);
                MyGridView gridview = (MyGridView) view.findViewById(R.id.gridView);
                List<ClickTestPaper.PaperTopicCrosshead> list = clozeList.get(i).getPaperTopicCrossheads();
                if (list != null) {
                    MyBaseAdapter1 adapter = new MyBaseAdapter1(list);
                    gridview.setAdapter(adapter);
                    title.setText("完形填空   " + list.size() + "题");
                    final ClickTestPaper paper = clozeList.get(i);
                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {
                            Integer uIndex = paper.getPreface();
                            int num = uIndex ;
                            if(isFromSubmit){
                                Intent intent = new Intent(CheckResultActivity.this,HomeworkDetailActivity.class);
                                info.getScore().setWorkState((long)1);
                                intent.putExtra("homeworkInfo",info);
                                intent.putExtra("position",num - 1);
                                intent.putExtra("type","STTX.6");
                                intent.putExtra("child_position",arg2);
                                intent.putExtra("isFromCheckResult",true);
                                startActivity(intent);
                                finish();
                            }else {
                                Intent intent = new Intent();
                                intent.putExtra("position",num - 1);
                                intent.putExtra("type","STTX.6");
                                intent.putExtra("child_position",arg2);
                                setResult(111, intent);
                                finish();
                            }
                        }
                    });
                    clozeTestsLayout.addView(view);
                }
            }
        }

        if (fillTheBlanksCount > 0) {
            fAdapter = new MyBaseAdapter(fList);
            fGridview.setAdapter(fAdapter);
        }
    }
    /**
     * 请求数据
     */
    private void requestDataFromId() {
        // The login token is sent both as a header and as a form field.
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken",CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken",CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId",getIntent().getStringExtra("courseId"));
        // The query is narrowed to this work by course id, work type and unique id.
        paraMap.addFormDataPart("ext1",info.getWorkType());
        paraMap.addFormDataPart("uniqueId",info.getUniqueId());
        String requestUrl = HttpAgent.getUrl(Api.QUERY_HOMEWORK);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // The homework list sits under object.object. Only its first entry replaces
                    // info, before statistics are requested, so requestData and the grids work
                    // with the refreshed Score.
                    JSONArray array = jsonObject.getJSONObject("object").getJSONArray("object");
                    if(array != null && array.size() > 0){
                        JSONObject o = array.getJSONObject(0);
                            info = HttpAgent.getGson().fromJson(o.toString(),Homework.class);
                            requestData();
                    }else {
                        DialogUtil.closeProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.closeProgressDialog();
                }
            }
            // A failed request only closes the dialog, and the screen keeps whatever it was
            // already showing.
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                DialogUtil.closeProgressDialog();
            }
        });
    }
    /**
     * Score ranking rows appended by requestData and read by MyAdapter. It is created empty in
     * initView.
     */
    private ArrayList<StudentScore> list;

    public void requestData() {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken",CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken",CookiesSP.getCookies().getLoginToken());
        // Statistics are keyed by the examinationArrangementId taken from the extras.
        paraMap.addFormDataPart("examinationArrangementId",examinationArrangementId);
        String requestUrl = HttpAgent.getUrl(Api.GET_BASE_INFO_TO_ONE);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, com.alibaba.fastjson.JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    JSONObject object = jsonObject.getJSONObject("object");
                    // Entries are appended in response order, and the ranking tab numbers them in
                    // that order as 1, 2, 3 and so on.
                    JSONArray array = object.getJSONArray("scoreRanking");
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        StudentScore info1 = HttpAgent.getGson().fromJson(obj.toString(), StudentScore.class);
                        list.add(info1);
                    }
                    JSONObject statHomework = object.getJSONObject("statHomework");
                    JSONArray dijigejiao = object.getJSONArray("dijigejiao");
                    // dijigejiao may be absent. When present, its first entry's diji value is
                    // shown as the student's submission order; otherwise the view keeps its
                    // current text.
                    if(dijigejiao != null && dijigejiao.size() > 0){
                        submitNumber.setText("第 "+dijigejiao.getJSONObject(0).getInteger("diji")+" 个提交");
                    }
                    // A missing average or maximum is shown as 0 instead of the text null.
                    Double avg = statHomework.getDouble("avg_score");
                    if (avg != null) {
                        grade.setText("班级平均分：" + avg + " 分");
                    } else {
                        grade.setText("班级平均分：0分");
                    }
                    Double max = statHomework.getDouble("max_score");
                    if (max != null) {
                        maxGrade.setText("班级最高分：" + max + " 分");
                    } else {
                        maxGrade.setText("班级最高分：0分");
                    }
                    // Gives the correct ratio as a whole percentage using integer division. For
                    // example, 7 right and 3 wrong give 70, and 1 right and 2 wrong give 33. When
                    // no answers are counted, the ring shows 0.
                    int right = statHomework.getInteger("right_Count");
                    int wrong = statHomework.getInteger("wrong_Count");
                    int persent = 0;
                    if(right + wrong > 0){
                        persent = (100 * right)/(right + wrong);
                    }
                    roundProgressBar.setProgress(persent);
                    Score score = info.getScore();
                    // Without a Score, or with correctState other than 1, a red waiting notice
                    // takes the place of the student's score.
                    if(score != null && score.getCorrectState().longValue() == 1){//已批改，从statHomework中取得分
                        Double d = statHomework.getDouble("score");
                        if (d != null) {
                            myScore.setText("我的得分：" + d + "分");
                        } else {
                            myScore.setText("我的得分：0分");
                        }
                    }else {
                        myScore.setText("等待老师批改");
                        myScore.setTextColor(Color.RED);
                    }
                    // The overdue texts overwrite the ones set above, so this block has to stay
                    // after them.
                    if(overdue){
                        submitNumber.setText("未提交");
                        myScore.setText("我的得分:--");
                        myScore.setTextColor(getResources().getColor(R.color.gray));
                        progressLayout.setVisibility(View.GONE);
                        overdueTv.setVisibility(View.VISIBLE);
                    }
                    // Without autoCommit or commited, the textlist extra is used as it is.
                    // Otherwise requestClickTestPapers fetches the answered paper, builds the
                    // grids and closes the dialog.
                    if(!autoCommit && !commited){
                        setData();
                        DialogUtil.closeProgressDialog();
                    }else {
                        requestClickTestPapers();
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
            }
        });
    }

    /**
     * Ranking list adapter over list, with alternating row backgrounds and a ViewHolder cached in
     * each row's tag.
     */
    class MyAdapter extends BaseAdapter {
        final int ONE_TYPE = 0;
        final int TWO_TYPE = 1;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated and its child views cached only when
            // convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(CheckResultActivity.this, R.layout.student_score_item, null);
                holder.head = (RoundedImageView) convertView.findViewById(R.id.user_head);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.bar = (ProgressBar) convertView.findViewById(R.id.my_progress);
                holder.score = (TextView) convertView.findViewById(R.id.score);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            StudentScore info = list.get(position);
            // Even positions use main_color and odd ones white, so rows numbered 1, 3 and 5 get
            // the coloured background.
            if (getItemViewType(position) == ONE_TYPE) {
                convertView.setBackgroundColor(getResources().getColor(R.color.main_color));
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }


            // mCount counts consecutive renders of position 0 and resets on any other position.
            // When position 0 is drawn twice in a row, the second call leaves that row's texts,
            // bar and image as they were. Rows at other positions are filled on every call.
            if (position == 0) {
                mCount++;
            } else {
                mCount = 0;
            }
            //解决getView重复调用的问题
            if (mCount <= 1) {
                holder.number.setText(position + 1 + "");
                holder.name.setText(info.getRealName());
                holder.score.setText(info.getTscore() + "");
                double d = info.getTscore();
                // The bar value is the score as a truncated percentage of totalScore, so 45 out of
                // 60 gives 75.
                int s1 = (int) ((100 * d) / totalScore);
                holder.bar.setProgress(s1);
                String imgName = info.getPhotoUrl();
                //url 由字母 数字 以及标准符号组成， 中文字、空格、% 等特殊字符的处理需要借助于java.net.URLEncoder类
                imgName = encodeStr(imgName);
                // The photo address is built from the current user's cloud account token and the
                // encoded photo path. Glide shows default_user4 when the load fails.
                String url = "http://cloud-disk.example/api/downloadbyte?token="
                        + MyApplication.getUser_2().getCloudAccountToken() + "&path=" + imgName;
                Glide.with(getContext()).load(url).error(R.drawable.default_user4).into(holder.head);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Matches the two types reported by getViewTypeCount. The type is only the row's parity,
         * which also drives the background colour.
         */
        @Override
        public int getItemViewType(int position) {
            return (position % 2 == 0) ? ONE_TYPE : TWO_TYPE;
        }

        class ViewHolder {
            public TextView number;
            public ProgressBar bar;
            public TextView score;
            public TextView name;
            public RoundedImageView head;
        }
    }

    /**
     * Grid adapter for one question type. Each cell shows the question's preface number and a
     * colour that reflects its state.
     */
    class MyBaseAdapter extends BaseAdapter {

        List<ClickTestPaper> mlist;

        public MyBaseAdapter(List<ClickTestPaper> list) {
            mlist = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getBaseContext(), R.layout.number_item, null);
            TextView tv = (TextView) view.findViewById(R.id.num_tv);
            ClickTestPaper paper = mlist.get(position);
            tv.setText(paper.getPreface() + "");
            String type = paper.getType();
            final Score score = info.getScore();
            // Subjective questions are judged by grading state rather than by comparing answers.
            if("STTX.5".equals(type)){
                // Ungraded means there is no Score or correctState is 0. A dashed circle marks a
                // question whose getSumbitQuestions is non-null, and a solid circle one where it
                // is null.
                if(score == null || score.getCorrectState().longValue() == 0){
                    //未批改
                    if(paper.getSumbitQuestions() != null){
                        tv.setBackground(getResources().getDrawable(R.drawable.dashed_circular));
                    }else {
                        tv.setBackground(getResources().getDrawable(R.drawable.solid_circular));
                    }
                    tv.setTextColor(Color.GRAY);
                }else {
                    //已批改
                    if(paper.getScore() != null){
                        tv.setBackground(getResources().getDrawable(R.drawable.yellow_circular));
                        tv.setTextColor(Color.WHITE);
                    }else {
                        if(paper.getSumbitQuestions() != null){
                            tv.setBackground(getResources().getDrawable(R.drawable.dashed_circular));
                        }else {
                            tv.setBackground(getResources().getDrawable(R.drawable.solid_circular));
                        }
                        tv.setTextColor(Color.GRAY);
                    }
                }
            }else {
                String sumbitAnswer = paper.getSumbitAnswer();
                String correctItem = paper.getCorrectItem();
                // Fill-in questions are compared against blankAnswer instead of correctItem.
                if("STTX.3".equals(type)){
                    correctItem = paper.getBlankAnswer();
                }
                if("STTX.2".equals(type)){
                    // For multiple choice, spaces and commas are stripped and both the submitted
                    // and the correct letters are sorted, so "C, A" matches "A,C".
                    if(sumbitAnswer != null){
                        sumbitAnswer = StringUtil.sortedLetters(sumbitAnswer);
                        correctItem = StringUtil.sortedLetters(correctItem);
                    }
                }
                // A missing or empty answer counts as wrong. Otherwise an exact, case-sensitive
                // match decides, so "B" against "B" is green and "b" against "B" is red.
                if (sumbitAnswer == null || "".equals(sumbitAnswer) || !sumbitAnswer.equals(correctItem)) {
                    tv.setBackground(getResources().getDrawable(R.drawable.red_circular));
                    tv.setTextColor(Color.WHITE);
                } else {
                    tv.setBackground(getResources().getDrawable(R.drawable.green_circular));
                    tv.setTextColor(Color.WHITE);
                }
            }

            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

    }

    private BaseAdapter mAdapter;
    private BaseAdapter sAdapter;
    private BaseAdapter zAdapter;
    private BaseAdapter fAdapter;
    private int mCount = 0;

    /**
     * The whole name is URL-encoded as UTF-8 once. A null name comes back as null. Any encoding
     * failure returns the name unchanged.
     */
    private String encodeStr(String imgName) {
        if (imgName == null) {
            return null;
        }
        try {
            // URLEncoder turns spaces into '+' and escapes '/', so "a b/c.jpg" becomes
            // "a+b%2Fc.jpg" and the whole path travels as one query value.
            imgName = URLEncoder.encode(imgName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return imgName;
    }

    /**
     * Grid adapter for the sub-questions of one cloze or comprehension passage. Cells are numbered
     * by position starting at 1, not by preface.
     */
    class MyBaseAdapter1 extends BaseAdapter {

        List<ClickTestPaper.PaperTopicCrosshead> mlist;

        public MyBaseAdapter1(List<ClickTestPaper.PaperTopicCrosshead> list) {
            mlist = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getBaseContext(), R.layout.number_item, null);
            TextView tv = (TextView) view.findViewById(R.id.num_tv);
            ClickTestPaper.PaperTopicCrosshead paper = mlist.get(position);
            tv.setText((position + 1) + "");
            String sumbitAnswer = paper.sumbitAnswer;
            // Uses the same right-or-wrong rule as the objective questions, reading the answer
            // fields directly with no letter sorting and no blank-answer substitution.
            if (sumbitAnswer == null || "".equals(sumbitAnswer) || !sumbitAnswer.equals(paper.correctItem)) {
                tv.setBackground(getResources().getDrawable(R.drawable.red_circular));
                tv.setTextColor(Color.WHITE);
            } else {
                tv.setBackground(getResources().getDrawable(R.drawable.green_circular));
                tv.setTextColor(Color.WHITE);
            }
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

    }

    public void requestClickTestPapers() {
        /**
         * 请求做过的答案
         */
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken",CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken",CookiesSP.getCookies().getLoginToken());
        // type is sent only when info has one. When it is missing, the workType field becomes
        // "homework" regardless of what info holds.
        Long type = info.getType();
        if(type != null){
            paraMap.addFormDataPart("type",type.longValue());
        }
        String workType = info.getWorkType();
        if(type == null){
            workType = "homework";
        }
        paraMap.addFormDataPart("workType",workType);
        paraMap.addFormDataPart("classId",info.getClassId());
        paraMap.addFormDataPart("uniqueId",info.getUniqueId());
        String requestUrl = HttpAgent.getUrl(Api.QUERY_HOMEWORK_FINISH);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, com.alibaba.fastjson.JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    JSONObject object = jsonObject.getJSONObject("object");
                    // When mType is 0, the paper sits one level deeper, under object.homework.
                    if(mType == 0){
                        object = object.getJSONObject("homework");
                    }
                    JSONObject paper = object.getJSONObject("paper");
                    JSONArray essayQuestions = paper.getJSONArray("essayQuestions");
                    JSONArray radioChoice = paper.getJSONArray("radioChoice");
                    JSONArray multipleChoice = paper.getJSONArray("multipleChoice");
                    JSONArray fillTheBlanks = paper.getJSONArray("fillTheBlanks");
                    JSONArray clozeTests = paper.getJSONArray("clozeTests");
                    JSONArray comprehensions = paper.getJSONArray("comprehensions");
                    // mTextlist is null when no textlist extra was passed. It is cleared so that
                    // records from the intent are not mixed with the fetched ones.
                    if (mTextlist == null) {
                        mTextlist = new ArrayList<>();
                    }
                    mTextlist.clear();
                    /**
                     * 单选题
                     */
                    for(int i=0;i<radioChoice.size();i++){
                        JSONObject radioChoiceJson = radioChoice.getJSONObject(i);
                        JSONArray choice = radioChoiceJson.getJSONArray("choice");
                        for(int j=0;j<choice.size();j++){
                            JSONObject answerDetailJson = choice.getJSONObject(j);
                            ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(answerDetailJson.toString(), ClickTestPaper.class);
                            mTextlist.add(answerDetail);
                        }
                    }
                    /**
                     * 多选题
                     */
                    for(int i=0;i<multipleChoice.size();i++){
                        JSONObject multipleChoiceJson = multipleChoice.getJSONObject(i);
                        JSONArray choice = multipleChoiceJson.getJSONArray("choice");
                        for(int j=0;j<choice.size();j++){
                            JSONObject answerDetailJson = choice.getJSONObject(j);
                            ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(answerDetailJson.toString(), ClickTestPaper.class);
                            mTextlist.add(answerDetail);
                        }
                    }
                    /**
                     * 问答题
                     */
                    for(int i=0;i<essayQuestions.size();i++){
                        JSONObject essayQuestionsJson = essayQuestions.getJSONObject(i);
                        JSONArray choice = essayQuestionsJson.getJSONArray("choice");
                        for(int j=0;j<choice.size();j++){
                            JSONObject answerDetailJson = choice.getJSONObject(j);
                            ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(answerDetailJson.toString(), ClickTestPaper.class);
                            mTextlist.add(answerDetail);
                        }
                    }
                    /**
                     * 填空
                     */
                    for(int i=0;i<fillTheBlanks.size();i++){
                        JSONObject fillTheBlanksJson = fillTheBlanks.getJSONObject(i);
                        JSONArray choice = fillTheBlanksJson.getJSONArray("choice");
                        for(int j=0;j<choice.size();j++){
                            JSONObject answerDetailJson = choice.getJSONObject(j);
                            ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(answerDetailJson.toString(), ClickTestPaper.class);
                            mTextlist.add(answerDetail);
                        }
                    }
                    /**
                     * 完形填空
                     */
                    for(int i=0;i<clozeTests.size();i++){
                        JSONObject clozeTestsJson = clozeTests.getJSONObject(i);
                        JSONArray choice = clozeTestsJson.getJSONArray("choice");
                        for(int j=0;j<choice.size();j++){
                            JSONObject answerDetailJson = choice.getJSONObject(j);
                            ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(answerDetailJson.toString(), ClickTestPaper.class);
                            mTextlist.add(answerDetail);
                        }
                    }
                    /**
                     * 阅读理解
                     */
                    for(int i=0;i<comprehensions.size();i++){
                        JSONObject comprehensionsJson = comprehensions.getJSONObject(i);
                        JSONArray choice = comprehensionsJson.getJSONArray("choice");
                        for(int j=0;j<choice.size();j++){
                            JSONObject answerDetailJson = choice.getJSONObject(j);
                            ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(answerDetailJson.toString(), ClickTestPaper.class);
                            mTextlist.add(answerDetail);
                        }
                    }
                    // setData rebuilds the grids from the fetched list before the dialog closes.
                    // Any parsing error skips setData and only closes the dialog.
                    setData();
                    DialogUtil.closeProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.closeProgressDialog();
                }
            }
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                DialogUtil.closeProgressDialog();
            }
        });
    }
}
