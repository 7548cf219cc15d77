/*
 * Shows a set of practice questions in a ViewPager, one TrainingItemFragment per question.
 * requestData posts to one of two list endpoints, flattens six question categories into textlist,
 * then installs a fresh adapter and, while answering, starts a one-second timer whose ticks reach
 * vertifyView through handler. Swiping past the last page or tapping check_iv runs goSubmit, which
 * opens TrainingSubmitActivity with both answer maps and the list. Result code 110 coming back
 * stops the timer, sets finished and reloads the list in review mode. one_more_tv clears finished
 * and loads a fresh set.
 */
package com.jalnorio.college.student.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalnorio.college.student.bean.ClickTestPaper;
import com.jalnorio.college.student.bean.SerializableMap;
import com.jalnorio.college.student.fragment.TrainingItemFragment;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CommonSP;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.view.MyWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * 举一反三-巩固练习
 */
public class TrainingActivity extends SwipeBackActivity {


    /**
     * Bound fields are filled by the generated binder in onCreate and set to null by
     * ButterKnife.unbind in clearWebView.
     */
    @Bind(R.id.current_num)
    TextView currentNum;
    @Bind(R.id.total_count)
    TextView totalCount;
    @Bind(R.id.training_pager)
    ViewPager trainingPager;
    private FragmentAdapter fragmentAdapter;
    /**
     * Index of the page shown; onPageSelected passes the old value to reLoadWebView before
     * overwriting it.
     */
    public int mCurrentItem = 0;
    /**
     * These three ids come from the intent in initView and go into the fresh-list request;
     * examinationArrangementId is also sent as examinationId in review mode.
     */
    private String assessmentId;
    private String topicId;
    private String examinationArrangementId;
    /**
     * One-shot guard for swipe submission; set false when a swipe submits, and back to true by
     * one_more_tv and after any activity result.
     */
    private boolean flag = true;
    @Bind(R.id.vertifyView)
    TextView vertifyView;
    @Bind(R.id.right_count)
    TextView rightCount;
    @Bind(R.id.wrong_count)
    TextView wrongCount;

    /**
     * Sent to the submit screen under the extra key equniqueId.
     */
    private String uniqueId;
    /**
     * Counts onPageScrolled callbacks on the last page since the last page change; swipe
     * submission needs more than one.
     */
    private int scrollNum = 0;

    @Bind(R.id.one_more_layout)
    LinearLayout oneMoreLayout;
    @Bind(R.id.check_iv)
    ImageView checkIv;

    /**
     * Set true by the first scroll-state change and never cleared, so swipe submission needs at
     * least one real drag of the pager.
     */
    private boolean scroll = false;
    //题目
    private ArrayList<ClickTestPaper> textlist = new ArrayList<ClickTestPaper>();
    //选择题答案跳转
    private Map<String, String> text1Map = new TreeMap<String, String>();
    //判断题答案跳转
    private Map<String, String> text2Map = new TreeMap<String, String>();

    /**
     * Other classes can read or replace this map through the accessors below; goSubmit sends
     * whichever instance the field holds at that moment.
     */
    public Map<String, String> getText2Map() {
        return text2Map;
    }

    public void setText2Map(Map<String, String> text2Map) {
        this.text2Map = text2Map;
    }


    public Map<String, String> getText1Map() {
        return text1Map;
    }

    public void setText1Map(Map<String, String> text1Map) {
        this.text1Map = text1Map;
    }

    /**
     * False while answering and true once results are shown; it picks the endpoint in requestData,
     * the mode each fragment is built in, and whether reLoadWebView adds answer text.
     */
    private boolean finished = false;


    /**
     * Binds views, starts the first load through initView, shows the one-time hint dialog and
     * installs the page listener that tracks position and drives swipe submission.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);
        ButterKnife.bind(this);
        initView();

        // The hint returns on each visit until cellTipDraw succeeds, because only that success
        // stores the flag; the close button just dismisses.
        boolean isHinted = CommonSP.getInstance().isHint();
        if (!isHinted) {

            // Not cancelable, so the back key can't dismiss it and only the two buttons close it.
            final Dialog dialog = new Dialog(getContext(), R.style.activity_translucent);
            dialog.setCancelable(false);
            View v = View.inflate(getContext(), R.layout.transparent_layout, null);
            v.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cellTipDraw();
                    dialog.dismiss();
                }
            });
            v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(v);
            dialog.show();

        }
        trainingPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Runs before mCurrentItem is updated, so the audio WebViews rebuilt are those of
                // the page just left, not the one just selected.
                reLoadWebView(mCurrentItem);

                mCurrentItem = trainingPager.getCurrentItem();
                // position is zero-based and shown one-based, e.g. position 0 shows 1.
                currentNum.setText(position + 1 + "");
                scrollNum = 0;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With an empty list size - 1 is -1, which no position matches, so an empty list
                // never counts or submits here.
                if (position == textlist.size() - 1) {
                    scrollNum++;
                }
                // Offset 0 means the pager rests exactly on the last page; all of flag, scroll and
                // scrollNum > 1 must hold, and flag drops to false, so a repeated over-swipe
                // submits once until flag is reset.
                if (position == textlist.size() - 1 && positionOffset == 0 && positionOffsetPixels == 0) {
                    if (flag && scroll && scrollNum > 1) {
                        flag = false;
                        if (!finished) {
                            goSubmit();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scroll = true;
            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.check_iv:
                // Nothing is submitted when no questions are loaded.
                if (textlist.size() > 0) {
                    goSubmit();
                }
                break;
            // Restores the answering controls and clears finished before requestData, so the
            // request goes to the fresh-list endpoint instead of the finished one.
            case R.id.one_more_tv:
                oneMoreLayout.setVisibility(View.GONE);
                checkIv.setVisibility(View.VISIBLE);
                vertifyView.setVisibility(View.VISIBLE);
                finished = false;
                flag = true;
                requestData();
                break;


        }
    }

    /**
     * Reads the intent extras before requestData, which needs them to build its form.
     */
    private void initView() {
        setTitle("举一反三－巩固练习");
        setOnClickListener(R.id.back_iv, R.id.one_more_tv, R.id.check_iv);

        examinationArrangementId = getIntent().getStringExtra("examinationArrangementId");
        assessmentId = getIntent().getStringExtra("assessmentId");
        topicId = getIntent().getStringExtra("topicId");
        uniqueId = getIntent().getStringExtra("uniqueId");
        requestData();

    }

    /**
     * Sends the login token as both header and form field, plus the user id; on success the hint
     * is stored as shown, on failure only a toast appears and the hint stays pending.
     */
    private void cellTipDraw() {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("userId", CookiesSP.getCookies().getUniqueId());
        String requestUrl = HttpAgent.getUrl(Api.CELL_TIP_DRAW);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    CommonSP.getInstance().setHint(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //加载失败结果
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(getContext(), "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * In review mode the finished list is requested by the paper id of textlist's first entry, so
     * the list must hold at least one question then; otherwise a fresh list is requested by
     * assessment, topic and examination ids.
     */
    public void requestData() {

        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        String requestUrl;
        if (finished) {
            paraMap.addFormDataPart("examinationPaperId", textlist.get(0).getExaminationPaperId());
            paraMap.addFormDataPart("examinationId", examinationArrangementId);
            requestUrl = HttpAgent.getUrl(Api.QUERY_FINISH_DRAWLIST);

        } else {
            paraMap.addFormDataPart("assessmentId", assessmentId);
            paraMap.addFormDataPart("topicId", topicId);
            paraMap.addFormDataPart("examinationId", examinationArrangementId);
            requestUrl = HttpAgent.getUrl(Api.QUERY_TOPICLIST);
        }
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // The question data sits two levels down, under object then object; an absent
                    // key or array ends in an exception caught below, which reports that there are
                    // no questions.
                    JSONObject obj = jsonObject.getJSONObject("object").getJSONObject("object");

                    JSONArray radioChoiceArr = obj.getJSONArray("radioChoice");
                    JSONArray multipleChoiceArr = obj.getJSONArray("multipleChoice");
                    JSONArray essayQuestionsArr = obj.getJSONArray("essayQuestions");
                    JSONArray fillTheBlanksArr = obj.getJSONArray("fillTheBlanks");
                    JSONArray clozeTestsArr = obj.getJSONArray("clozeTests");
                    JSONArray comprehensionsArr = obj.getJSONArray("comprehensions");

                    textlist.clear();
                    //分析题目列表
                    for (int i = 0; i < radioChoiceArr.size(); i++) {
                        JSONArray choiceArr = radioChoiceArr.getJSONObject(i).getJSONArray("choice");
                        for (int j = 0; j < choiceArr.size(); j++) {
                            // Each entry is written back to JSON text by fastjson and read into a
                            // ClickTestPaper by Gson.
                            ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(choiceArr.getJSONObject(j).toString(), ClickTestPaper.class);
                            textlist.add(answerDetail);
                        }
                    }

                    for (int i = 0; i < multipleChoiceArr.size(); i++) {
                        JSONArray choiceArr = multipleChoiceArr.getJSONObject(i).getJSONArray("choice");
                        for (int j = 0; j < choiceArr.size(); j++) {
                            ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(choiceArr.getJSONObject(j).toString(), ClickTestPaper.class);
                            textlist.add(answerDetail);
                        }
                    }
                    for (int i = 0; i < essayQuestionsArr.size(); i++) {
                        JSONArray choiceArr = essayQuestionsArr.getJSONObject(i).getJSONArray("choice");
                        for (int j = 0; j < choiceArr.size(); j++) {
                            ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(choiceArr.getJSONObject(j).toString(), ClickTestPaper.class);
                            textlist.add(answerDetail);
                        }
                    }
                    for (int i = 0; i < fillTheBlanksArr.size(); i++) {
                        JSONArray choiceArr = fillTheBlanksArr.getJSONObject(i).getJSONArray("choice");
                        for (int j = 0; j < choiceArr.size(); j++) {
                            ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(choiceArr.getJSONObject(j).toString(), ClickTestPaper.class);
                            textlist.add(answerDetail);
                        }
                    }
                    for (int i = 0; i < clozeTestsArr.size(); i++) {
                        JSONArray choiceArr = clozeTestsArr.getJSONObject(i).getJSONArray("choice");
                        for (int j = 0; j < choiceArr.size(); j++) {
                            ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(choiceArr.getJSONObject(j).toString(), ClickTestPaper.class);
                            textlist.add(answerDetail);
                        }
                    }
                    for (int i = 0; i < comprehensionsArr.size(); i++) {
                        JSONArray choiceArr = comprehensionsArr.getJSONObject(i).getJSONArray("choice");
                        for (int j = 0; j < choiceArr.size(); j++) {
                            ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(choiceArr.getJSONObject(j).toString(), ClickTestPaper.class);
                            textlist.add(answerDetail);
                        }
                    }
                    if (textlist.size() < 3) {
                        totalCount.setText("/" + textlist.size());
                    }
                    // getIntValue yields 0 when a count is absent, so the labels then show 0.
                    rightCount.setText(obj.getIntValue("rcount") + "");
                    wrongCount.setText(obj.getIntValue("ecount") + "");


                } catch (Exception e) {
                    e.printStackTrace();

                    // Closes the progress dialog here as well, ahead of onFinish.
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(getBaseContext(), "暂无练习题目", Toast.LENGTH_SHORT).show();
                    // With no questions the position counters are hidden instead of showing empty
                    // values.
                    if (textlist.size() == 0) {
                        totalCount.setVisibility(View.GONE);
                        currentNum.setVisibility(View.GONE);
                    }
                }
            }

            //加载失败结果
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(getContext(), "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
            }

            public void onStart() {
                super.onStart();
                // The progress dialog stays up until onFinish or the catch block closes it.
                DialogUtil.showProgressDialog(getContext(), "数据加载中...");
            }

            public void onFinish() {
                super.onFinish();
                // A new adapter replaces the old one after every load, so the pager shows whatever
                // textlist now holds and goes back to page 1, even when the list is empty.
                fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
                trainingPager.setAdapter(fragmentAdapter);
                // Keeps two pages on each side alive, so findViewWithTag in reLoadWebView and
                // clearWebView only finds the current page and its near neighbours.
                trainingPager.setOffscreenPageLimit(2);//预加载后两页
                mCurrentItem = 0;
                currentNum.setText("1");
                DialogUtil.closeProgressDialog();

                // The clock only runs while answering with at least one question.
                if (!finished && textlist.size() > 0) {
                    startTimer();
                }
                if (textlist.size() == 0) {
                    totalCount.setVisibility(View.GONE);
                    currentNum.setVisibility(View.GONE);
                }
            }
        });

    }

    private TimerTask task;
    /**
     * Elapsed milliseconds since the timer started; grows by 1000 per tick and is reset to 0 by
     * stopTimer.
     */
    private long startToEndTime;
    private Timer timer;
    //记时器
    private void startTimer() {

        if (timer == null) {
            timer = new Timer();
        }

        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(111);
                }

            };

        }
        if (timer != null && task != null)
            timer.schedule(task, 1000, 1000);

    }
    /**
     * Cancels and drops both objects so the next startTimer builds fresh ones, and resets the
     * count so the clock restarts from zero.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }

        startToEndTime = 0;
    }

    /**
     * Pattern for the elapsed-time label; handleMessage passes the millisecond count straight to
     * format.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 111:
                    // Adds one second per tick before formatting; the null check covers ticks that
                    // arrive after unbind has cleared vertifyView.
                    startToEndTime = startToEndTime + 1000;
                    String time = dateFormat.format(startToEndTime);
                    if (time != null && vertifyView != null) {
                        vertifyView.setText(time);
                    }
                    break;
            }
        }
    };


    /**
     * Only result code 110 changes state: it stops the timer, switches to review mode, reloads the
     * results by the first question's paper id and swaps the check button and clock for the retry
     * layout. The request code is not checked. flag is reset for any result, so returning without
     * 110 allows another swipe submission.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 110:
                stopTimer();
                finished = true;
                requestData();

                oneMoreLayout.setVisibility(View.VISIBLE);
                checkIv.setVisibility(View.INVISIBLE);
                vertifyView.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        flag = true;
    }

    //提交 数据
    private void goSubmit() {

        Intent intent = new Intent(TrainingActivity.this, TrainingSubmitActivity.class);
        SerializableMap myMap = new SerializableMap();
        myMap.setMap(text1Map);//将map数据添加到封装的myMap中
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", myMap);
        SerializableMap myMap2 = new SerializableMap();
        myMap2.setMap(text2Map);//将map数据添加到封装的myMap中
        bundle.putSerializable("map2", myMap2);
        bundle.putSerializable("textlist", textlist);
        intent.putExtra("equniqueId", uniqueId);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    /**
     * For each question whose page is still in the pager (found by its topic id tag), detaches and
     * destroys every WebView in the question and answer containers, then unbinds all bound fields.
     */
    private void clearWebView() {
        for (ClickTestPaper info : textlist) { // 遍历内容
            if (trainingPager != null) {
                View view = trainingPager.findViewWithTag(info.getTopicId());
                if (view != null) {
                    LinearLayout tname_ly = (LinearLayout) view.findViewById(R.id.layout_webview);
                    int contentCount = tname_ly.getChildCount();
                    // Always takes child 0, since removing it shifts the rest down; contentCount
                    // passes empty the container.
                    for (int j = 0; j < contentCount; j++) {
                        WebView webview = (WebView) tname_ly.getChildAt(0);
                        if (webview != null) {
                            if (tname_ly != null)
                                tname_ly.removeView(webview);
                            webview.removeAllViews();
                            webview.destroy();
                        }
                    }
                    LinearLayout answer_webview_ly = (LinearLayout) view.findViewById(R.id.layout_answer);
                    int count = answer_webview_ly.getChildCount();
                    // Walks from the last child down; this order also removes every child.
                    for (int j = 0; j < count; j++) {
                        WebView answerWebView = (WebView) answer_webview_ly.getChildAt(count - 1 - j);
                        if (answerWebView != null) {
                            if (answer_webview_ly != null)
                                answer_webview_ly.removeView(answerWebView);

                            answerWebView.removeAllViews();
                            answerWebView.destroy();
                        }
                    }

                }
            }
        }
        // After this every bound field is null, so later callbacks that touch those fields must
        // allow for it.
        ButterKnife.unbind(this);

    }


    //重新加载html
    private void reLoadWebView(int mCurrentItem) {

        ClickTestPaper clickTestPaper = textlist.get(mCurrentItem);
        String tname = clickTestPaper.getTname();
        // Puts the preface and a dot right after the first '>', e.g. stem "<p>Which" with preface
        // 3 becomes "<p>3.Which".
        tname = tname.replaceFirst(">", ">" + clickTestPaper.getPreface() + ".");//新增序列号
        String body = " <div class=\"que_con\">" + tname + "</div>";
        String answer = clickTestPaper.getAnalyzeContext();
        if ((answer != null && answer.contains("audio")) || (body != null && body.contains("audio"))) {
            // view is null once the page has left the pager's retained range; the answer branch
            // checks for this.
            View view = trainingPager.findViewWithTag(textlist.get(mCurrentItem).getTopicId());
            StringBuffer buf = new StringBuffer();
            //答案解析
            if (answer != null && answer.contains("audio") && view != null) {
                LinearLayout layout_answer = (LinearLayout) view.findViewById(R.id.layout_answer);
                int count = layout_answer.getChildCount();
                if (count > 0) {
                    // Only the last child of the answer container is replaced.
                    WebView webview = (WebView) layout_answer.getChildAt(count - 1);
                    if (webview != null) {
                        layout_answer.removeView(webview);
                        webview.removeAllViews();
                        webview.destroy();

                        final MyWebView web = new MyWebView(this);
                        layout_answer.addView(web);


                        // The new answer WebView is loaded only in review mode. buf is filled only
                        // on this path, and the stem branch below appends it to the stem.
                        if (finished) {
                            String correctItem = clickTestPaper.getCorrectItem();

                            if (correctItem != null) {

                                buf.append("<hr style='height:1px;border:none;border-top:1px solid #F1F1F1;' />");
                                // For type STTX.5 the correct-answer line is left out and the
                                // submitted answer appears as a bare label.
                                if (!"STTX.5".equals(clickTestPaper.getType())) {
                                    buf.append("<font color=\"#68BF4A\">" + "正确答案：" + correctItem + "</font>");
                                }
                            }
                            // A null or empty submission shows 无 instead of an answer.
                            if (clickTestPaper.getSumbitAnswer() != null && !"".equals(clickTestPaper.getSumbitAnswer())) {
                                if ("STTX.5".equals(clickTestPaper.getType())) {
                                    buf.append("你的答案：");
                                } else {
                                    String sumbitAnswer = clickTestPaper.getSumbitAnswer();
                                    buf.append("你的答案：" + sumbitAnswer);
                                }
                            } else {
                                buf.append("你的答案：无");
                            }

                            web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                            web.getSettings().setJavaScriptEnabled(true);
                            //新建一个字符串
                            String content = "<hr style='height:1px;border:none;border-top:1px solid #F1F1F1;' />" + "答案解析：" + " <div class=\"que_con\">" + answer + "</div>";

                            // Wraps the analysis in a full page that loads an audio script and the
                            // app's asset stylesheet, so audio tags in it are handled by that
                            // script.
                            content = "<html><head><script type=\"text/javascript\" src=\"http://static.example/flipclass/statics/js/examination/audplay_pad.js\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head><body><div class=\"auto_linefeed_style\">" + content + "</body></html>";

                            if (content.contains("<audio")) {
                                // Adds preload="none" to each tag written as "audio class", so the
                                // browser doesn't fetch the audio when the page loads.
                                content = content.replaceAll("audio class", "audio preload=\"none\" class");
                            }


                            // Returning true stops every link tap in this page from loading a new
                            // address.
                            web.setWebViewClient(new WebViewClient() {

                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    return true; //Indicates WebView to NOT load the url;
                                }
                            });
                            web.getSettings().setDefaultTextEncodingName("UTF-8");
                            web.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

                        }

                    }
                }
            }

            //题干
            if (body != null && body.contains("audio")) {
                // Image download paths in the stem are pointed at the cloud-disk download address,
                // carrying the user's cloud token; the original query follows the added &.
                String newStr = "http://cloud-disk.example/api/downloadbyte?token="
                        + MyApplication.getUser_2().getCloudAccountToken() + "&";
                String imageByte = "/flipclass/courseCenter/downloadImage?";
                if (body != null && body.contains(imageByte)) {
                    // replaceAll takes a regex, hence the escaped '?'; e.g. "…/downloadImage?id=5"
                    // becomes newStr followed by "id=5".
                    body = body.replaceAll("/flipclass/courseCenter/downloadImage\\?", newStr);
                }
                LinearLayout layout_webview = (LinearLayout) view.findViewById(R.id.layout_webview);
                int bodyCount = layout_webview.getChildCount();
                if (bodyCount > 0) {
                    WebView bodyWebView = (WebView) layout_webview.getChildAt(0);
                    layout_webview.removeView(bodyWebView);
                    bodyWebView.removeAllViews();
                    bodyWebView.destroy();

                    final MyWebView web = new MyWebView(this);
                    layout_webview.addView(web);
                    String buf2 = buf.toString();

                    // Adds the review answer block built above; it is empty unless the answer
                    // branch ran in review mode.
                    body = body + buf2;

                    String html = "<html><head><script type=\"text/javascript\" src=\"http://static.example/flipclass/statics/js/examination/audplay_pad.js\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head><body><div class=\"auto_linefeed_style\">" + body + "</div></body></html>";

                    // Unlike the answer page, skips the rewrite when preload already appears
                    // anywhere in the page.
                    if (html.contains("<audio") && !html.contains("preload")) {
                        html = html.replaceAll("audio class", "audio preload=\"none\" class");
                    }

                    web.setWebViewClient(new WebViewClient() {

                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return true; //Indicates WebView to NOT load the url;
                        }
                    });
                    web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                    web.getSettings().setJavaScriptEnabled(true);
                    web.getSettings().setDefaultTextEncodingName("UTF-8");
                    web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                }
            }
        }
    }

    /**
     * On back, WebViews are torn down and views unbound before the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearWebView();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Stops the timer so no more ticks are posted once the activity is destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    //題目內容Adapter
    class FragmentAdapter extends FragmentStatePagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page gets a new fragment built from its question, its index and the finished flag
         * at creation time; since requestData installs a new adapter after every load, pages built
         * after the switch carry the review-mode flag.
         */
        @SuppressLint("ValidFragment")
        @Override
        public Fragment getItem(int i) {
            ClickTestPaper clickTestPaper = textlist.get(i);
            Fragment fragment = new TrainingItemFragment(TrainingActivity.this,clickTestPaper,i,finished);
            return fragment;
        }

        /**
         * Page count follows textlist, which is only replaced inside requestData's callback before
         * the new adapter is set.
         */
        @Override
        public int getCount() {
            return textlist.size();
        }

        /**
         * One-based title, e.g. position 0 gives "1".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "" + (position + 1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }


}
