/*
 * Shows one homework question inside the detail screen's pager and either collects the student's
 * answer or, in read-only mode, shows the submitted answer, the correct answer and the analysis.
 * initView builds an HTML page from the question, loads it into a MyWebView, and then sets up
 * inputs by question type: radio buttons, checkboxes, fill-in text fields, a photo grid, or a
 * nested ViewPager of AnswerSheetFragment pages. Answers are stored by topic id in maps obtained
 * from HomeworkDetailActivity and written back through its setters; the list of answered item
 * indexes drives the TabPageIndicator highlight. A photo answer is scaled, saved to external
 * storage and uploaded as a multipart POST on a worker thread, and the Handler then updates the
 * grid and the answer maps. Broadcast receivers for picked photo paths and sub-page positions are
 * registered on demand and unregistered in onDestroyView.
 */
package com.jalnorio.college.student.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.HomeworkDetailActivity;
import com.jalnorio.college.student.activity.ImageShower;
import com.jalnorio.college.student.bean.ClickTestPaper;
import com.jalnorio.college.student.bean.Homework;
import com.jalnorio.college.student.bean.Options;
import com.jalnorio.college.student.bean.Score;
import com.jalnorio.college.student.bean.SubmitBean;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.FileUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.StringUtil;
import com.jalnorio.college.student.view.CustomDialog;
import com.jalnorio.college.student.view.MyGridView;
import com.jalnorio.college.student.view.MyWebView;
import com.jalnorio.college.student.view.viewpagerindicator.TabPageIndicator;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check is silenced because the question data arrives through a constructor
 * rather than an arguments Bundle. When the system recreates the fragment it uses the no-argument
 * constructor, so clickTestPaper is null and initView returns without building anything.
 */
@SuppressLint("ValidFragment")
public class HomeworkItemFragment extends Fragment {

    @Bind(R.id.score)
    TextView score;
    @Bind(R.id.titleType)
    TextView titleType;

    @Bind(R.id.answers_layout)
    RelativeLayout answers_layout;

    @Bind(R.id.resutl_state)
    TextView resultState;

    @Bind(R.id.resutl_img)
    ImageView resultImg;

    @Bind(R.id.layout_webview)
    LinearLayout layout_webview;

    @Bind(R.id.layout_answer)
    LinearLayout layout_answer;

    @Bind(R.id.radiogroup)
    RadioGroup radiogroup;


    /**
     * Server paths of the uploaded pictures for a subjective (STTX.5) question, kept index-aligned
     * with imgMetaIdList. The add button refuses a fourth entry.
     */
    private List<String> imgList = new ArrayList<>();

    /**
     * Download URLs built from each picture's metaId, at the same index as imgList. An entry is
     * null when no saved metaId exists for that index; the grid adapter then builds its URL from
     * the path instead.
     */
    private List<String>  imgMetaIdList = new ArrayList<>();



    private BaseAdapter adapter;

    @Bind(R.id.add_pic)
    ImageView addPic;

    private File photoFile;
    @Bind(R.id.pic_gridview)
    MyGridView picGridview;
    /**
     * Host activity, cast in initView. The shared answer maps and the answered-item list come from
     * it, and changes are written back through its setters.
     */
    private HomeworkDetailActivity activity;
    private Context mContext;
    /**
     * Answer per topic id. For STTX.1 it holds the chosen option code, for STTX.2 the chosen codes
     * concatenated in tap order, for STTX.3 the blanks joined by commas, and for STTX.5 a JSON
     * list of SubmitBean with contentType and path.
     */
    private Map<String, String> text1Map;
    /**
     * For STTX.5, a JSON list of SubmitBean that parallels the text1Map entry for the same topic
     * but holds metaIds instead of paths; deleting a picture removes the same index from both
     * lists.
     */
    private Map<String, String> text1MapMetaId;

    /**
     * Second copy of the STTX.2 multiple-choice answer, updated together with text1Map in the
     * checkbox listener.
     */
    private Map<String,String> text2Map;

    private ClickTestPaper clickTestPaper;
    private MyReceiveBroadCast receiveBroadCast;
    private PositionReceiveBroadCast broadCast;
    /**
     * True only while receiveBroadCast is registered. Every unregister call checks this flag and
     * clears it, so a receiver is not unregistered twice.
     */
    private boolean isReceiveBroadCast=false;

    /**
     * Action that MyReceiveBroadCast listens for; the broadcast carries a "path" extra with the
     * picked image file.
     */
    private String broadCastflag = "com.jalnorio.getPhoto.broadCastFlag";
    /**
     * A TreeMap, so values() returns the blanks in index order and the joined answer keeps blank 0
     * first.
     */
    private Map<Integer, String> editMap;
    @Bind(R.id.fillTheBlanks_answers)
    LinearLayout fillTheBlanksAnswers;
    /**
     * A value of 1 selects the read-only review layout, which an overdue homework also selects.
     */
    private int mType;
    private TabPageIndicator mIndicator;
    /**
     * Index of this question in the indicator. It is an Integer, so mList.remove(mCurrentItem)
     * removes that value rather than the element at that index.
     */
    private Integer mCurrentItem;
    /**
     * Indexes of answered questions, shared with the activity and passed to
     * mIndicator.resetTextView whenever this question becomes answered or unanswered.
     */
    private List<Integer> mList;

    @Bind(R.id.positionTv)
    TextView positionTv;
    @Bind(R.id.total_count)
    TextView totalCount;
    @Bind(R.id.view_pager)
    ViewPager viewPager;

    @Bind(R.id.numTv)
    TextView numTv;

    @Bind(R.id.up_down)
    ImageView upDown;



    @Bind(R.id.viewPager_layout)
    LinearLayout viewPagerLayout;
    private ArrayList<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads;

    private MyPagerAdapter myAdapter;



    /**
     * Broadcast actions that move the nested pager of a STTX.6 or STTX.7 question to the
     * "position" extra carried by the intent.
     */
    private String ACTION6 = "com.jalnorio.sttx6_position";
    private String ACTION7 = "com.jalnorio.sttx7_position";

    private Gson gsonPublic;

    /**
     * Leaves every question field null, so a fragment built this way shows an empty layout (see
     * initView).
     */
    public HomeworkItemFragment(){
        gsonPublic = new Gson();
    }

    @SuppressLint("ValidFragment")
    public HomeworkItemFragment(Context context, ClickTestPaper info,
                                int type, int currentItem, TabPageIndicator indicator) {
        mContext = context;
        gsonPublic = new Gson();
        clickTestPaper = info;
        mType = type;
        mIndicator = indicator;
        mCurrentItem = currentItem;
    }
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout_* attributes are not
        // applied. The root view is tagged with the topic id, or null when there is no question.
        rootView = inflater.inflate(R.layout.fragment_homework_item, null);
        rootView.setTag(clickTestPaper == null ? null : clickTestPaper.getTopicId());
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Creates the picture-path receiver and registers it on mContext. The flag is set so
     * onDestroyView, the Handler and the receiver itself know that an unregister is due.
     */
    private void initBrocast() {
        receiveBroadCast = new MyReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(broadCastflag);
        mContext.registerReceiver(receiveBroadCast, filter);
        isReceiveBroadCast=true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();

    }



    /**
     * Builds the whole page in three stages: the question HTML plus an answer summary in buf,
     * type-specific widgets, then the graded-result badge. Without a question it returns
     * immediately.
     */
    private void initView() {
        if (clickTestPaper == null) {
            return;
        }
        // The host must be a HomeworkDetailActivity; any other host throws ClassCastException
        // here.
        activity = (HomeworkDetailActivity) getActivity();
        if (mContext == null) {
            mContext = activity;
        }

        adapter = new ImageAdapter();
        picGridview.setAdapter(adapter);
        text1Map = activity.getText1Map();
        text1MapMetaId = activity.getText1MapMetaId();
        text2Map = activity.getText2Map();
        mList = activity.getList();

        // The question WebView is created with the application context and inserted into
        // layout_webview; its content is loaded at the end of this method, after buf has been
        // filled.
        MyWebView webview = new MyWebView(activity.getApplicationContext());
        layout_webview.addView(webview);
        //设置WebView属性，能够执行Javascript脚本
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //支持javascript
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setHorizontalScrollBarEnabled(true);

        addPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit counts imgList, which also holds pictures restored from a saved
                // answer, so a restored answer with three pictures can take no more.
                if(imgList.size()<3){
                    showPopuWindow(addPic);
                }else{
                    Toast.makeText(mContext,"最多只能上传3张张图片",Toast.LENGTH_SHORT).show();
                }
            }
        });
        upDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the nested answer pager; the arrow shows show_down while the pager is
                // expanded and show_up while it is collapsed.
                if (viewPager.getVisibility() == View.GONE) {
                    viewPager.setVisibility(View.VISIBLE);
                    upDown.setImageResource(R.drawable.show_down);
                } else {
                    viewPager.setVisibility(View.GONE);
                    upDown.setImageResource(R.drawable.show_up);
                }
            }
        });

        titleType.setText("["+clickTestPaper.getDictionaryName()+"]");
        score.setText("分值 :"+clickTestPaper.getScore());
        String tname = clickTestPaper.getTname();
        // Inserts the preface and a dot right after the first ">" of the question HTML, for
        // example "<p>Solve" with preface 3 becomes "<p>3.Solve".
        tname = tname.replaceFirst(">",">"+ clickTestPaper.getPreface() +".");
        String body = " <div class=\"que_con\">"+tname+"</div>";
        // Relative image links in the question body are rewritten to the cloud storage download
        // address with the user's token. The original "?" is replaced by "?token=...&", so the old
        // query parameters follow the token unchanged. The "?" is escaped in the pattern because
        // replaceAll takes a regular expression.
        String newStr = "http://cloud-storage.example/api/downloadbyte?token="+ MyApplication.getUser_2().getCloudAccountToken() + "&";
        if(body != null && body.contains("/flipclass/courseCenter/downloadImage?")){
            body = body.replaceAll("/flipclass/courseCenter/downloadImage\\?",newStr);
        }


        // Collects the HTML answer summary shown below the question; in answer mode it stays
        // empty.
        StringBuffer buf = new StringBuffer();

        final String type = clickTestPaper.getType();
        // Read-only branch, taken for review mode or overdue homework. It hides the answer inputs
        // and appends a divider line before the summary.
        if(mType == 1 || activity.overdue){
            buf.append("<hr style='height:1px;border:none;border-top:1px solid #F1F1F1;' />");
            answers_layout.setVisibility(View.GONE);

            // Compound questions with sub-blanks get the nested pager in both modes. The receiver
            // registered here is unregistered in onDestroyView, which checks the same two types.
            if("STTX.6".equals(type) || "STTX.7".equals(type)){
                broadCast = new PositionReceiveBroadCast();
                IntentFilter filter = new IntentFilter();
                if ("STTX.6".equals(type)){
                    filter.addAction(ACTION6);
                }else {
                    filter.addAction(ACTION7);
                }
                mContext.registerReceiver(broadCast, filter);
                paperTopicCrossheads = clickTestPaper.getPaperTopicCrossheads();

                answers_layout.setVisibility(View.GONE);
                viewPagerLayout.setVisibility(View.VISIBLE);
                myAdapter = new MyPagerAdapter(getChildFragmentManager(),paperTopicCrossheads);
                viewPager.setAdapter(myAdapter);
                // Keeps up to three pages on each side of the current one alive; with destroyItem
                // doing nothing, created pages stay attached anyway.
                viewPager.setOffscreenPageLimit(3);
                // The counter reads "current/total". numTv shows the 1-based page number, and
                // positionTv shows the crosshead's orderNum, which need not equal the page number.
                totalCount.setText("/" + paperTopicCrossheads.size());
                if(paperTopicCrossheads.size()>0){
                    positionTv.setText("第"+paperTopicCrossheads.get(0).orderNum+"空");
                }

                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        numTv.setText(""+(position+1));
                        positionTv.setText("第"+paperTopicCrossheads.get(position).orderNum + "空");
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }else {

                // Fill-in questions compare against getBlankAnswer instead of getCorrectItem.
                String correctItem = clickTestPaper.getCorrectItem();
                // 填空题的正确答案取自填空答案
                if ("STTX.3".equals(type)) {
                    correctItem = clickTestPaper.getBlankAnswer();
                }
            // With no submitted answer the summary says "your answer: none". For STTX.5 it also
            // carries a grey note that the answer includes teacher corrections.
            if (StringUtil.isEmpty(clickTestPaper.getSumbitAnswer())) {
                if ("STTX.5".equals(type)) {
                    buf.append("   ")
                            .append("你的答案")
                            .append("<font color=\"" + "#999999" + "\" size=\"2\">(含教师批改)</font>")
                            .append("：无");
                } else {
                    buf.append("   ")
                            .append("你的答案")
                            .append("：无");
                }
            } else if ("STTX.5".equals(type)) {
                buf.append("   ")
                        .append("你的答案")
                        .append("<font color=\"" + "#999999" + "\" size=\"2\">(含教师批改)</font>")
                        .append("：");
                // Cleared so that only the thumbnails built below and the analysis WebView end up
                // in this container.
                layout_answer.removeAllViews();
                clickTestPaper.getSumbitQuestions();
                String metaIdAll = clickTestPaper.getMetaId();
                String metaIdTeacherAll = clickTestPaper.getMetaIdTeacher();
                // A parse failure is only logged: newMetaIdAll stays null and the summary falls
                // through to "none".
                List<SubmitBean> newMetaIdAll = null;
                try {
                    newMetaIdAll = gsonPublic.fromJson(metaIdAll, new TypeToken<List<SubmitBean>>(){}.getType());
                    // 教师批改附件的解析结果暂未使用
                    gsonPublic.fromJson(metaIdTeacherAll, new TypeToken<List<SubmitBean>>(){}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (newMetaIdAll != null && newMetaIdAll.size() > 0) {
                    // Pictures show their contentValue and videos show their shortPic thumbnail;
                    // any other content type is skipped without a view.
                    for (SubmitBean submitBean : newMetaIdAll) {
                        View view = View.inflate(mContext, R.layout.img_item, null);
                        ImageView img = (ImageView) view.findViewById(R.id.hw_img);
                        String submitBeanType = submitBean.getContentType();
                        final String url;
                        if (submitBeanType.equals("picture")) {
                            url = submitBean.getContentValue();
                        } else if (submitBeanType.equals("video")) {
                            url = submitBean.getShortPic();
                        } else {
                            continue;
                        }
                        Glide.with(getContext())
                                .load(url)
                                .placeholder(R.drawable.base_map)
                                .error(R.drawable.base_map)
                                .into(img);
                        // Tapping a thumbnail opens ImageShower with the same URL that was loaded
                        // into the thumbnail.
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ImageShower.class);
                                intent.putExtra("url", url);
                                mContext.startActivity(intent);
                            }
                        });
                        layout_answer.addView(view);
                    }
                } else {
                    buf.append("   ")
                            .append("你的答案")
                            .append("<font color=\"" + "#999999" + "\" size=\"2\">(含教师批改)</font>")
                            .append("：无");
                }
            } else {
                String sumbitAnswer = clickTestPaper.getSumbitAnswer();

                // && binds tighter than ||, so an exact match always counts as right. For STTX.2
                // alone, both sides are also compared after StringUtil.sortedLetters, because the
                // stored multiple-choice answer follows tap order.
                boolean right = sumbitAnswer.equals(correctItem) || "STTX.2".equals(type) && correctItem != null
                        && StringUtil.sortedLetters(sumbitAnswer).equals(StringUtil.sortedLetters(correctItem));
                if (right) {
                    // A right answer is shown in green and a wrong one in red; the text is
                    // HTML-encoded before it is inserted into the markup.
                    buf.append("   ")
                            .append("你的答案")
                            .append("：")
                            .append("<font color=\"" + "#68BF4A" + "\">" + TextUtils.htmlEncode(sumbitAnswer) + "</font>");
                }else {
                    buf.append("   ")
                            .append("你的答案")
                            .append("：")
                            .append("<font color=\"" + "#ff0000" + "\">" + TextUtils.htmlEncode(sumbitAnswer) + "</font>");
                }
            }

            buf.append("<br/>");
            if ("STTX.3".equals(type)) {
                correctItem = clickTestPaper.getBlankAnswer();
            }
            // The correct answer line is omitted for subjective questions and whenever no correct
            // answer is known.
            if (correctItem != null && !"STTX.5".equals(type)) {
                buf.append("正确答案：")
                   .append(correctItem);

            }
            // A second WebView holds the analysis and is appended to layout_answer after any
            // thumbnails, so it appears below the student's pictures.
            MyWebView anSwerwebview = new MyWebView(activity.getApplicationContext());
            //设置WebView属性，能够执行Javascript脚本
            anSwerwebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            //支持javascript
            anSwerwebview.getSettings().setJavaScriptEnabled(true);
            anSwerwebview.setHorizontalScrollBarEnabled(true);
            String content = "<br/><br/>答案解析： <div class=\"que_con\">" + clickTestPaper.getAnalyzeContext() + "</div>";
            content = "<html><head><script type=\"text/javascript\" src=\"http://college.example/flipclass/statics/js/examination/audplay_pad.js\"></script>" +
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" />" +
                    "</head><body><div class=\"auto_linefeed_style\">" + content + "</body></html>";
            // Adds preload="none" to audio elements written as "audio class", so audio is not
            // fetched until it is played.
            if (content.contains("<audio")) {
                content = content.replaceAll("audio class", "audio preload=\"none\" class");
            }
            // Returning true swallows every link navigation inside the page: the WebView neither
            // follows the link nor hands it to another app.
            anSwerwebview.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }

            });
            anSwerwebview.getSettings().setDefaultTextEncodingName("UTF-8");
            anSwerwebview.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);


            layout_answer.addView(anSwerwebview);
        }
        }else {
            // Answer branch: shows the input area and builds the inputs for the question type,
            // restoring any answer already held in text1Map.
            answers_layout.setVisibility(View.VISIBLE);
            if ("STTX.5".equals(type)) {
                addPic.setVisibility(View.VISIBLE);
                // Restores saved pictures. Each SubmitBean's contentValue goes into imgList, and
                // the metaId entry at the same index yields a download URL (shortPic for a video,
                // contentValue otherwise). A missing metaId entry adds null so both lists stay the
                // same length.
                String urls = text1Map.get(clickTestPaper.getTopicId());

                if(urls != null){
                    List<SubmitBean> savedList = gsonPublic.fromJson(urls, new TypeToken<List<SubmitBean>>(){}.getType());
                    List<SubmitBean> savedMetaIds = gsonPublic.fromJson(text1MapMetaId.get(clickTestPaper.getTopicId()), new TypeToken<List<SubmitBean>>(){}.getType());
                    // Cleared before refilling so that running initView again does not duplicate
                    // pictures.
                    imgList.clear();
                    imgMetaIdList.clear();
                    for (int i = 0; savedList != null && i < savedList.size(); i++) {
                        imgList.add(savedList.get(i).getContentValue());
                        String metaUrl = null;
                        if (savedMetaIds != null && i < savedMetaIds.size()) {
                            SubmitBean m = savedMetaIds.get(i);
                            String metaId = "video".equals(m.getContentType()) ? m.getShortPic() : m.getContentValue();
                            metaUrl = "http://cloud-storage.example/api/downloadbyte?token="+
                                    CookiesSP.getCookies().getDomianName()
                                    + "examplecollegecom/internaltraining&metaId=" + metaId + "&isByte=false";
                        }
                        imgMetaIdList.add(metaUrl);
                    }
                    adapter.notifyDataSetChanged();
                }

                radiogroup.setVisibility(View.GONE);
            }else if ("STTX.1".equals(clickTestPaper.getType())) {

                // Single choice: one inflated row per option, with the row matching the saved code
                // checked before its listener is attached, so the restore does not fire the
                // listener.
                final ArrayList<Options> list = clickTestPaper.getOptions();

                // Cleared so that the child count equals the option count, which the listener's
                // loop over list.size() depends on.
                radiogroup.removeAllViews();
                for (final Options options : list) {
                    View radioButtonView = View.inflate(activity,R.layout.layout_radiobutton,null);

                    final RadioButton button = (RadioButton) radioButtonView.findViewById(R.id.radioButton);
                    final TextView radioButtonTv = (TextView) radioButtonView.findViewById(R.id.radioButton_tv);
                    radioButtonTv.setText(options.getCode());
                    String code = text1Map.get(clickTestPaper.getTopicId());
                    if (code != null) {
                        if (code.equals(options.getCode())) {
                            button.setChecked(true);
                        }else {
                            button.setChecked(false);
                        }
                    }
                    radiogroup.addView(radioButtonView);

                    // Each RadioButton sits inside an inflated row, not directly in the
                    // RadioGroup, so the group cannot keep the choice exclusive. The listener
                    // unchecks every row and resets its colour, then rechecks the tapped button
                    // and stores its code.
                    button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            for (int i = 0; i < list.size(); i++) {
                                View radioButtonView = radiogroup.getChildAt(i);
                                RadioButton button = (RadioButton) radioButtonView.findViewById(R.id.radioButton);
                                TextView radioButtonTv1 = (TextView) radioButtonView.findViewById(R.id.radioButton_tv);
                                radioButtonTv1.setTextColor(mContext.getResources().getColor(R.color.color_green));
                                button.setChecked(false);
                            }
                            if (isChecked) {
                                // Marks this question as answered once and refreshes the indicator
                                // only on the first answer.
                                if (!mList.contains(mCurrentItem)) {
                                    mList.add(mCurrentItem);
                                    mIndicator.resetTextView(mList, mCurrentItem);
                                }
                                radioButtonTv.setTextColor(Color.WHITE);
                                buttonView.setChecked(true);
                                String bt = radioButtonTv.getText().toString();
                                text1Map.put(clickTestPaper.getTopicId(), bt);
                            }

                            activity.setText1Map(text1Map);
                            activity.setList(mList);
                        }
                    });

                }
            } else if("STTX.3".equals(type)){
                // Fill-in: one EditText per blank, with the blank count taken from optionNum. An
                // empty optionNum gives zero fields, and a non-numeric one throws
                // NumberFormatException.
                answers_layout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                String optionNum = clickTestPaper.getOptionNum();
                int count = 0;
                if(!StringUtil.isEmpty(optionNum)){
                    count = Integer.parseInt(optionNum);
                }
                fillTheBlanksAnswers.setVisibility(View.VISIBLE);
                editMap = new TreeMap<Integer, String>();
                String savedBlanks = text1Map.get(clickTestPaper.getTopicId());
                // A limit of -1 keeps trailing empty strings, so a saved "a,,c," gives four
                // entries, a, empty, c and empty, and blank i is restored from entry i. Blanks
                // beyond the saved entries start empty.
                String[] savedArr = savedBlanks != null ? savedBlanks.split(",", -1) : new String[0];
                for (int y = 0; y < count; y++) {
                    View view = View.inflate(mContext, R.layout.my_edittext, null);
                    final EditText editText = (EditText) view.findViewById(R.id.answer_et);
                    // The tag holds the blank index that the watcher uses as the editMap key.
                    editText.setTag(y);
                    String oldValue = y < savedArr.length ? savedArr[y] : "";
                    editText.setText(oldValue);
                    // Seeding editMap with the restored value keeps unedited blanks in the joined
                    // answer when another blank changes.
                    editMap.put(y, oldValue);
                    fillTheBlanksAnswers.addView(view);
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Rebuilds the whole answer on each edit: the trimmed text is stored
                            // under its index, then all blanks are joined with commas and the last
                            // comma is dropped. For example x, empty, y gives "x,,y". If every
                            // blank is empty the topic is removed from text1Map, which also
                            // unmarks the question.
                            String str = editText.getText().toString().trim();
                            int tag = (int) editText.getTag();
                            editMap.put(tag, str);
                            StringBuffer buf = new StringBuffer();
                            for (String v : editMap.values()) {
                                buf.append(v);
                                buf.append(",");
                            }
                            String bufstr = buf.toString();
                            if (bufstr.replaceAll(",", "").length() > 0) {
                                text1Map.put(clickTestPaper.getTopicId(), bufstr.substring(0, bufstr.length() - 1));
                            } else {
                                text1Map.remove(clickTestPaper.getTopicId());
                            }

                            if(text1Map.containsKey(clickTestPaper.getTopicId())){
                                if(!mList.contains(mCurrentItem)){
                                    mList.add(mCurrentItem);
                                    mIndicator.resetTextView(mList, mCurrentItem);
                                }
                            }else{
                                if(mList.contains(mCurrentItem)){
                                    mList.remove(mCurrentItem);
                                    mIndicator.resetTextView(mList, mCurrentItem);
                                }
                            }
                            activity.setList(mList);
                            activity.setText1Map(text1Map);
                        }
                    });
                }
            } else if("STTX.6".equals(type) || "STTX.7".equals(type)){
                // The same nested-pager setup as in the read-only branch; onDestroyView
                // unregisters this receiver.
                broadCast = new PositionReceiveBroadCast();
                IntentFilter filter = new IntentFilter();
                if ("STTX.6".equals(type)){
                    filter.addAction(ACTION6);
                }else {
                    filter.addAction(ACTION7);
                }
                mContext.registerReceiver(broadCast, filter);
                paperTopicCrossheads = clickTestPaper.getPaperTopicCrossheads();

                answers_layout.setVisibility(View.GONE);
                viewPagerLayout.setVisibility(View.VISIBLE);
                myAdapter = new MyPagerAdapter(getChildFragmentManager(),paperTopicCrossheads);
                viewPager.setAdapter(myAdapter);
                viewPager.setOffscreenPageLimit(3);
                totalCount.setText("/" + paperTopicCrossheads.size());
                if(paperTopicCrossheads.size()>0){
                    positionTv.setText("第"+paperTopicCrossheads.get(0).orderNum+"空");
                }

                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        numTv.setText(""+(position+1));
                        positionTv.setText("第"+paperTopicCrossheads.get(position).orderNum + "空");
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }else if("STTX.2".equals(type)){

                // Multiple choice: checkboxes are added to radiogroup without clearing it first. A
                // box is restored as checked when the saved string contains its code.
                final ArrayList<Options> list = clickTestPaper.getOptions();
                for (final Options options : list) {

                    View checkboxView = View.inflate(activity,R.layout.layout_checkbox, null);
                    final CheckBox button = (CheckBox) checkboxView.findViewById(R.id.checkbox);
                    final TextView checkboxTv = (TextView) checkboxView.findViewById(R.id.checkbox_tv);
                    checkboxTv.setText(options.getCode());
                    String code = text1Map.get(clickTestPaper.getTopicId());
                    if(code != null){
                        if (code.contains(options.getCode())) {
                            button.setChecked(true);
                        } else {
                            button.setChecked(false);
                        }
                    }

                    radiogroup.addView(checkboxView);

                    button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Checking appends the code, so tapping A and then C stores "AC";
                            // text1Map and text2Map receive the same value.
                            if (isChecked) {
                                checkboxTv.setTextColor(Color.WHITE);
                                String code = checkboxTv.getText().toString();
                                String s = text1Map.get(clickTestPaper.getTopicId());
                                if(s==null){
                                    text1Map.put(clickTestPaper.getTopicId(), code);
                                    text2Map.put(clickTestPaper.getTopicId(),code);
                                }else{
                                    text1Map.put(clickTestPaper.getTopicId(), s+code);
                                    text2Map.put(clickTestPaper.getTopicId(),s+code);
                                }

                                if(!mList.contains(mCurrentItem)){
                                    mList.add(mCurrentItem);
                                    mIndicator.resetTextView(mList, mCurrentItem);
                                }
                            } else {
                                checkboxTv.setTextColor(mContext.getResources().getColor(R.color.color_green));
                                String code = checkboxTv.getText().toString();
                                // Unchecking removes every occurrence of the code from the stored
                                // string. When nothing is left, the topic is removed from both
                                // maps and the question is unmarked; otherwise the shortened
                                // string is stored.
                                String s = text1Map.get(clickTestPaper.getTopicId()).replace(code, "");
                                if(s.equals("")){
                                    text1Map.remove(clickTestPaper.getTopicId());
                                    text2Map.remove(clickTestPaper.getTopicId());
                                    if(mList.contains(mCurrentItem)){
                                        mList.remove(mCurrentItem);
                                        mIndicator.resetTextView(mList, mCurrentItem);
                                    }
                                }else{
                                    text1Map.put(clickTestPaper.getTopicId(), s);
                                    text2Map.put(clickTestPaper.getTopicId(),s);

                                    if(!mList.contains(mCurrentItem)){
                                        mList.add(mCurrentItem);
                                        mIndicator.resetTextView(mList, mCurrentItem);
                                    }
                                }
                            }
                            activity.setList(mList);
                            activity.setText1Map(text1Map);
                            activity.setText2Map(text2Map);
                        }

                    });
                }
            }
            // Only subjective questions offer picture upload.
            if (!"STTX.5".equals(type)) {
                addPic.setVisibility(View.GONE);
            }
        }
        String s = buf.toString();
        // The answer summary is appended after the question markup and loaded into the first
        // WebView.
        body = body + s;


        String html = "<html><head><script type=\"text/javascript\" src=\"http://college.example/flipclass/statics/js/examination/audplay_pad.js\"></script>" +
                "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" />" +
                "</head><body><div class=\"auto_linefeed_style\">" + body + "</div></body></html>";
        // preload="none" is added only when the page does not already contain a preload attribute
        // anywhere.
        if (html.contains("<audio") && !html.contains("preload")) {
            html = html.replaceAll("audio class", "audio preload=\"none\" class");
        }
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

        });
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);


        // The graded result is drawn from the homework's Score; no badge or score text is shown
        // while the Score is null or its work state is not 2.
        Homework info = ((HomeworkDetailActivity) getActivity()).getInfo();

        // This local Score shadows the score TextView field for the rest of the method.
        Score score = info.getScore();
        // Objective types get a right or wrong image; STTX.6 and STTX.7 hide the image instead. A
        // missing correct answer or a missing submitted answer always counts as wrong.
        if (score != null && info.getScore().getWorkState()==2 && !"STTX.5".equals(type) && !"STTX.3".equals(type)) {
            if("STTX.6".equals(type) || "STTX.7".equals(type)){
                resultImg.setVisibility(View.GONE);
            }else {
                resultImg.setVisibility(View.VISIBLE);
            }
            resultState.setVisibility(View.GONE);
            if(clickTestPaper.getCorrectItem() != null && clickTestPaper.getSumbitAnswer() != null){
                // STTX.2 compares letters after sortedLetters on both sides; every other type
                // needs exact string equality.
                if ("STTX.2".equals(clickTestPaper.getType()) || clickTestPaper.getCorrectItem().equals(clickTestPaper.getSumbitAnswer())) {
                    if ("STTX.2".equals(clickTestPaper.getType())) {
                        if (StringUtil.sortedLetters(clickTestPaper.getCorrectItem()).equals(StringUtil.sortedLetters(clickTestPaper.getSumbitAnswer()))) {
                            resultImg.setImageResource(R.drawable.state_right);
                        } else {
                            resultImg.setImageResource(R.drawable.state_wrong);
                        }
                    } else {
                        resultImg.setImageResource(R.drawable.state_right);
                    }
                } else {
                    resultImg.setImageResource(R.drawable.state_wrong);
                }
            }else{
                resultImg.setImageResource(R.drawable.state_wrong);
            }
        } else if (score != null && score.getWorkState()==2 &&
                ("STTX.5".equals(type) ||
                "STTX.3".equals(type))) {
            //主观题与填空题显示批改状态或得分
            resultState.setVisibility(View.VISIBLE);
            resultImg.setVisibility(View.GONE);
            // Subjective and fill-in questions show text instead of an image: a red "waiting for
            // teacher correction" while correctState is 0, otherwise the earned tscore, or empty
            // text when the question has no score.
            if (info.getScore().getCorrectState() == 0) {
                resultState.setText("等待老师批改");
                resultState.setTextColor(getResources().getColor(R.color.color_red));
            } else if (clickTestPaper.getScore() != null) {
                resultState.setText("" + clickTestPaper.getTscore());
            } else {
                resultState.setText("");
            }
        }
    }

    /**
     * Asks for confirmation, then removes the picture at position from the grid lists and from the
     * saved answer. When the last picture goes, the answer and its metaIds are dropped and the
     * question is unmarked. Otherwise both JSON lists are parsed, lose the same index and are
     * stored again.
     */
    public void showAlertDialog(final int position){
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("你确定要删除图片!");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                imgList.remove(position);
                if (position < imgMetaIdList.size()) {
                    imgMetaIdList.remove(position);
                }
                if(imgList.size()==0){
                    // Removes mCurrentItem by value because it is an Integer.
                    mList.remove(mCurrentItem);
                    activity.setList(mList);
                    text1Map.remove(clickTestPaper.getTopicId());
                    text1MapMetaId.remove(clickTestPaper.getTopicId());
                }else{
                    // 答案与 metaId 都是 SubmitBean 的 JSON 列表：去掉同一位置
                    java.lang.reflect.Type listType = new TypeToken<List<SubmitBean>>(){}.getType();
                    List<SubmitBean> urls = gsonPublic.fromJson(text1Map.get(clickTestPaper.getTopicId()), listType);
                    List<SubmitBean> metaIds = gsonPublic.fromJson(text1MapMetaId.get(clickTestPaper.getTopicId()), listType);
                    urls.remove(position);
                    metaIds.remove(position);
                    text1Map.put(clickTestPaper.getTopicId(), gsonPublic.toJson(urls));
                    text1MapMetaId.put(clickTestPaper.getTopicId(), gsonPublic.toJson(metaIds));
                }
                adapter.notifyDataSetChanged();
            }
        });

        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Shows a bottom popup with take-photo, pick-photo and cancel actions. Both photo actions
     * register the path receiver and disable the add button until the Handler or a receiver call
     * enables it again.
     */
    private void showPopuWindow(View v) {
        View popuwindowView = View.inflate(mContext, R.layout.upload_homework_pop, null);
        final PopupWindow mPop = new PopupWindow(popuwindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		/* 创建的PopupWindow的宽高即为指定显示的尺寸 */
        mPop.setOutsideTouchable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(0));// 这里必须要设置其背景色，否则点击外部不会dismiss
        mPop.setFocusable(false);
        mPop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 显示在底部居中

        popuwindowView.findViewById(R.id.photograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
                // The picker is started on the activity, so its result goes to the activity's
                // onActivityResult and not to this fragment's. The picked path is expected back
                // through the broadcastFlag broadcast.
                photoFile = choosePhotoIntent(getActivity(), CODE_CHOOSE_PHOTO);
                if (receiveBroadCast == null) {
                    initBrocast();
                } else {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(broadCastflag);
                    mContext.registerReceiver(receiveBroadCast, filter);
                    isReceiveBroadCast=true;
                }
                addPic.setEnabled(false);
            }
        });
        popuwindowView.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
                // The camera is started from the fragment, so its result comes back to this
                // fragment's onActivityResult with CODE_TAKE_PHOTO.
                getImageFromCamera();
                if (receiveBroadCast == null) {
                    initBrocast();
                } else {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(broadCastflag);
                    mContext.registerReceiver(receiveBroadCast, filter);
                    isReceiveBroadCast=true;
                }
                addPic.setEnabled(false);
            }
        });
        popuwindowView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
    }

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private final int CODE_TAKE_PHOTO = 1;
    private final int CODE_CHOOSE_PHOTO = 2;
    private final int CODE_FIX_PHOTO = 3;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CODE_TAKE_PHOTO:
                getActivity();
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap bitmap = getBitmapFromUrl(getPhotopath(),720,1280);
                    saveScalePhoto(bitmap);
                } else {
                    if(isReceiveBroadCast && receiveBroadCast != null){
                        mContext.unregisterReceiver(receiveBroadCast);
                        isReceiveBroadCast = false;
                    }
                    addPic.setEnabled(true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 读取本地图片并按指定尺寸缩放
     *
     * @param url    本地图片路径
     * @param width  压缩宽度
     * @param height 压缩高度
     * @return 缩放后的图片
     */
    private Bitmap getBitmapFromUrl(String url, double width, double height) {
        // Decodes only the bounds first and then picks a power-of-two sample size. For a 3000x4000
        // photo with a 720x1280 target, a sample of 2 passes (1500≥720 and 2000≥1280), but 4 fails
        // (1000<1280), so it decodes at 1500x2000. The image is then stretched to exactly the
        // target: 720/1500 by 1280/2000. Landscape images get the target swapped to 1280x720. The
        // aspect ratio is not kept.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        int sample = 1;
        // When the bounds decode fails, outWidth and outHeight are -1, the condition is false at
        // once, and the sample stays 1.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= Math.min(width, height)
                && Math.max(options.outWidth, options.outHeight) / (sample * 2) >= Math.max(width, height)) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(url, options);
        if (bitmap == null) {
            return null;
        }
        int mWidth = bitmap.getWidth();
        int mHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = 1;
        float scaleHeight = 1;
        if (mWidth <= mHeight) {
            scaleWidht = (float) (width / mWidth);
            scaleHeight = (float) (height / mHeight);
        } else {
            scaleWidht = (float) (height / mWidth);
            scaleHeight = (float) (width / mHeight);
        }
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, mWidth, mHeight,
                matrix, true);
        // The source is recycled only when createBitmap returned a different bitmap, since it may
        // return the same instance.
        if (newBitmap != bitmap && newBitmap != null) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * 将Bitmap保存到本地并上传
     *
     * @param bitmap 要保存的图片
     */
    private void saveScalePhoto(Bitmap bitmap) {
        // A failed decode sends message 1, which releases the receiver and enables the add button
        // again.
        if (bitmap == null) {
            handle.sendEmptyMessage(1);
            return;
        }
        // Every photo is written to the same imageScale.jpg, so each upload overwrites the
        // previous file. The upload thread reads that file, which is why logoFile is set before
        // getImagePath starts the thread.
        String pathUrl = Environment.getExternalStorageDirectory()
                .getPath() + "/jalnorioHomework/";
        String imageName = "imageScale.jpg";
        FileOutputStream fos = null;
        File file = new File(pathUrl);
        file.mkdirs();
        String fileName = pathUrl + imageName;
        try {
            try {
                fos = new FileOutputStream(fileName);
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
                return;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            logoFile = new File(fileName);
            getImagePath();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

    }

    /**
     * Multipart pieces: one random boundary per fragment instance, with "--" and CRLF as the
     * multipart syntax requires.
     */
    String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
    String PREFIX = "--";
    String LINE_END = "\r\n";
    private File logoFile;

    /**
     * Uploads logoFile on a new thread as a single form part named "jpg". On HTTP 200 the JSON
     * reply's path and metaId are passed to the Handler as message 0; a non-200 status, a JSON
     * error or any exception sends message 1. The UI is touched only from the Handler.
     */
    private void getImagePath() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String urlStr = HttpAgent.getUrl(Api.UPLOADYUN);
                    URL url = new URL(urlStr);
                    // 获取URLConnection对象
                    conn = (HttpURLConnection) url
                            .openConnection();
                    // The login token travels in a request header, not in the form body.
                    conn.setRequestProperty("loginToken", MyApplication.getUser_2().getLoginToken());
                    conn.setReadTimeout(100000000);
                    conn.setConnectTimeout(100000000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false); // 不允许使用缓存

                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Charset", "UTF-8");// 设置编码

                    String imgName = logoFile.getName();
                    int dotIndex = imgName.indexOf(".");
                    String pathSuffix = imgName.substring(dotIndex + 1,
                            imgName.length());
                    /*
                     * 当文件不为空时执行上传
                     */
                    conn.setRequestProperty("connection", "keep-alive");
                    conn.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + BOUNDARY);
                    if (logoFile != null) {
                /*
                 * 文件不为空，将文件写入缓冲区
                 */
                        OutputStream outputSteam = conn.getOutputStream();
                        DataOutputStream dos = new DataOutputStream(outputSteam);
                        StringBuffer sb = new StringBuffer();
                        sb.append(PREFIX);
                        sb.append(BOUNDARY);
                        sb.append(LINE_END);
                        // Part header for the file; the blank line appended next separates the
                        // headers from the raw bytes.
                        sb.append("Content-Disposition: form-data; name=\"jpg\"; filename=\""
                                + logoFile.getName() + "\"" + LINE_END);
                        sb.append("Content-Type: application/octet-stream; charset=utf-8"
                                + LINE_END);
                        sb.append(LINE_END);
                        dos.write(sb.toString().getBytes());
                        InputStream is = new FileInputStream(logoFile);
                        byte[] bytes = new byte[1024];
                        int testCount = 0;
                        int len = 0;
                        try {
                            // Copies the file into the request in 1 KB chunks.
                            while ((len = is.read(bytes)) != -1) {
                                testCount++;
                                dos.write(bytes, 0, len);
                            }
                            if (testCount == 0) {
                                len = is.read(bytes);
                                if (len == -1) {
                                    System.out.println("...................");
                                }
                            }
                        } finally {
                            is.close();
                        }
                        dos.write(LINE_END.getBytes());
                        // Closing delimiter: "--", the boundary, "--" and CRLF, which ends the
                        // multipart body.
                        byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
                                .getBytes();
                        dos.write(end_data);
                        dos.flush();
                        dos.close();
                        // 获取响应码 200=成功
                        // 当响应成功，获取响应的流
                        int res = conn.getResponseCode();
                        if (res == 200) {
                            InputStream inputStream = conn.getInputStream();
                            BufferedReader in = new BufferedReader(
                                    new InputStreamReader(inputStream));
                            String ss = "";
                            String lines;
                            // Lines are joined without separators; that is harmless for a JSON
                            // reply.
                            while ((lines = in.readLine()) != null) {
                                ss = ss + lines;
                            }
                            in.close();
                            try {
                                JSONObject object = new JSONObject(ss);
                                // getString throws JSONException when a key is missing, and that
                                // path sends message 1.
                                String path = object.getString("path");
                                String metaId = object.getString("metaId");
                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putString("path", path);
                                b.putString("pathMetaId", metaId);
                                msg.what = 0;
                                msg.setData(b);
                                handle.sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handle.sendEmptyMessage(1);
                            }
                        } else {
                            System.out.println("注销receiveBroadCast");
                            handle.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("注销receiveBroadCast");
                    handle.sendEmptyMessage(1);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Message 0 records an uploaded picture and message 1 only resets the
     * upload state.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String path = msg.getData().getString("path");
                    // getImagePath puts only path and pathMetaId into its message, so for its
                    // messages imageUrl and videoMetaId are null and the picture branch below
                    // runs.
                    String s = msg.getData().getString("path_loacl");
                    String imageUrl = msg.getData().getString("image");
                    String picMetaId = msg.getData().getString("pathMetaId");
                    String videoMetaId = msg.getData().getString("videoMetaId");
                    imgList.add(path);
                    // The grid URL is built from the returned metaId and the stored domain name,
                    // and it is added at the same index as the path so both lists stay aligned.
                    String url = "http://cloud-storage.example/api/downloadbyte?token="+
                            CookiesSP.getCookies().getDomianName()
                            + "examplecollegecom/internaltraining&metaId=" + picMetaId + "&isByte=false";
                    imgMetaIdList.add(url);
                    adapter.notifyDataSetChanged();
                    String urls = text1Map.get(clickTestPaper.getTopicId());
                    String urlMetaId = text1MapMetaId.get(clickTestPaper.getTopicId());

                    List<SubmitBean> list ;
                    List<SubmitBean> listMetaIds;
                    SubmitBean subPath;
                    // Appends to the existing JSON lists when either one exists. The same
                    // SubmitBean is serialized into text1Map with the path first, and only then is
                    // contentValue overwritten with the metaId for text1MapMetaId. That order
                    // gives each map its own values.
                    if(urls != null || urlMetaId != null){
                        list = gsonPublic.fromJson(urls, new TypeToken<List<SubmitBean>>(){}.getType());
                        listMetaIds = gsonPublic.fromJson(urlMetaId, new TypeToken<List<SubmitBean>>(){}.getType());

                        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                            subPath = new SubmitBean();
                            subPath.setContentType("video");
                            subPath.setContentValue(path);
                            subPath.setShortPic(imageUrl);

                            if (list != null) {
                                list.add(subPath);
                            } else {
                                list = new ArrayList<SubmitBean>();
                                list.add(subPath);
                            }
                            text1Map.put(clickTestPaper.getTopicId(), gsonPublic.toJson(list));

                            subPath.setContentValue(videoMetaId);
                            subPath.setShortPic(picMetaId);
                            listMetaIds.add(subPath);
                            text1MapMetaId.put(clickTestPaper.getTopicId(), gsonPublic.toJson(listMetaIds));
                        }else {
                            subPath = new SubmitBean();
                            subPath.setContentType("picture");
                            subPath.setContentValue(path);
                            if (list != null) {
                                list.add(subPath);
                            } else {
                                list = new ArrayList<SubmitBean>();
                                list.add(subPath);
                            }
                            text1Map.put(clickTestPaper.getTopicId(), gsonPublic.toJson(list));

                            subPath.setContentValue(picMetaId);
                            listMetaIds.add(subPath);
                            text1MapMetaId.put(clickTestPaper.getTopicId(), gsonPublic.toJson(listMetaIds));
                        }
                    }else{
                        list = new ArrayList<SubmitBean>();
                        listMetaIds = new ArrayList<SubmitBean>();
                        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                            list.clear();
                            subPath = new SubmitBean();
                            subPath.setContentType("video");
                            subPath.setContentValue(path);
                            subPath.setShortPic(imageUrl);
                            list.add(subPath);
                            text1Map.put(clickTestPaper.getTopicId(), gsonPublic.toJson(list));

                            subPath.setContentValue(videoMetaId);
                            subPath.setShortPic(picMetaId);
                            listMetaIds.add(subPath);
                            text1MapMetaId.put(clickTestPaper.getTopicId(), gsonPublic.toJson(listMetaIds));
                        }else {
                            list.clear();
                            subPath = new SubmitBean();
                            subPath.setContentType("picture");
                            subPath.setContentValue(path);
                            list.add(subPath);
                            text1Map.put(clickTestPaper.getTopicId(), gsonPublic.toJson(list));

                            subPath.setContentValue(picMetaId);
                            listMetaIds.add(subPath);
                            text1MapMetaId.put(clickTestPaper.getTopicId(), gsonPublic.toJson(listMetaIds));
                        }
                    }

                    // Writes the answer back, releases the path receiver and enables the add
                    // button again; these steps run only after the maps are updated.
                    activity.setText1Map(text1Map);
                    if (isReceiveBroadCast && receiveBroadCast != null) {
                        mContext.unregisterReceiver(receiveBroadCast);
                        isReceiveBroadCast = false;
                    }
                    addPic.setEnabled(true);
                    break;
                case 1:
                    if (isReceiveBroadCast && receiveBroadCast != null) {
                        mContext.unregisterReceiver(receiveBroadCast);
                        isReceiveBroadCast = false;
                    }
                    addPic.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * 打开相机拍摄照片
     */
    protected void getImageFromCamera() {
        // 判断进行设备是否插入SD卡
        String state = Environment.getExternalStorageState();
        // The camera is launched only when external storage is mounted, because the photo is
        // written to the fixed imageTest.jpg there and read back from getPhotopath in
        // onActivityResult.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent intentPhote = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定开启系统相机的Action
            // 调用照相机
            intentPhote.putExtra(
                    MediaStore.EXTRA_VIDEO_QUALITY, 1);
            File out = new File(getPhotopath());
            Uri uri = Uri.fromFile(out);
            intentPhote.putExtra(
                    MediaStore.EXTRA_OUTPUT, uri);
            // The Android camera application uses this.
            startActivityForResult(intentPhote, CODE_TAKE_PHOTO);
            // 拍照结果在onActivityResult中处理

        } else {
            Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * Starts a capture on the given activity with output to a new timestamped file and returns
     * that file, so the caller knows where the photo will land.
     */
    public static File takePhotoIntent(Activity ac, int resultCode) {
        final File file = newPhotoFile(null);
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        ac.startActivityForResult(intent, resultCode);
        return file;
    }

    /**
     * Starts the gallery picker for images on the given activity and returns a freshly named file;
     * the pick intent itself carries no output location.
     */
    public static File choosePhotoIntent(Activity ac, int resultCode) {
        final File file = newPhotoFile(null);
        final Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ac.startActivityForResult(intent, resultCode);
        return file;
    }

    @SuppressLint("SimpleDateFormat")
    public static File newPhotoFile(String otherStamp) {
        File dir = null;
        try {
            dir = new File(FileUtil.getAppPath(), "Photo");
        } catch (Exception e) {
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }

        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());
        String fileName = "Photo" + timeStamp
                + (otherStamp == null ? "" : "" + otherStamp) + ".jpg";
        File image = new File(dir, fileName);
        return image;
    }

    // 路径不存在会自动创建
    private String getPhotopath() {
        // Always the same file, so each capture overwrites the previous one.
        String pathUrl = Environment.getExternalStorageDirectory() + "/jalnorioHomework/";
        String imageName = "imageTest.jpg";
        File file = new File(pathUrl);
        file.mkdirs();// 创建文件夹
        return pathUrl + imageName;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        String type = clickTestPaper == null ? null : clickTestPaper.getType();
        if(broadCast != null && ( "STTX.6".equals(type) || "STTX.7".equals(type))){
            mContext.unregisterReceiver(broadCast);
        }
        if (isReceiveBroadCast && receiveBroadCast != null) {
            mContext.unregisterReceiver(receiveBroadCast);
            isReceiveBroadCast = false;
        }
    }

    /**
     * Grid adapter for the uploaded pictures. It reads imgList and imgMetaIdList by the same
     * position, so both lists must stay the same length.
     */
    class ImageAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // imgMetaIdList is assigned at construction and never reassigned, so the count always
            // comes from it.
            return imgMetaIdList != null ? imgMetaIdList.size() : imgList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view=LayoutInflater.from(mContext).inflate(R.layout.homework_pic_item, parent, false);
            // While MyGridView.isOnMeasure is set, the bare item layout is returned with no image
            // loading and no listeners bound.
            if(!MyGridView.isOnMeasure){
                ImageView img=(ImageView) view.findViewById(R.id.hw_img);
                ImageView del=(ImageView) view.findViewById(R.id.del);
                final String path = imgList.get(position);
                final String metaIdUrl = imgMetaIdList.get(position);

                // URL-encodes everything after "path=", so "...?path=a b/c.jpg" becomes
                // "...?path=a+b%2Fc.jpg". Without "path=" the index is -1, so the first four
                // characters are kept and the rest encoded.
                int index = path.indexOf("path=");
                String source = path.substring(index + 5, path.length());

                String url = "";
                try {
                    source = URLEncoder.encode(source, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
               url = path.substring(0, index + 5) + source;

                // The metaId download URL is preferred; the encoded path URL is used only when no
                // metaId URL exists for this position.
                if(metaIdUrl != null){
                    url = metaIdUrl;
                }

                Glide.with(getContext())
                        .load(url)
                        .placeholder(R.drawable.base_map)
                        .error(R.drawable.base_map)
                        .into(img);

                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlertDialog(position);
                    }
                });

                // The full-screen viewer gets the raw path, not the encoded URL or the metaId URL
                // used for the thumbnail.
                img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageShower.class);
                        intent.putExtra("url", path);
                        startActivity(intent);
                    }
                });
            }

            return view;
        }
    }

    /**
     * Receives the picked image path. A path is scaled to 480 by 600 and uploaded; a missing path
     * releases this receiver and enables the add button again. An intent without the extra is
     * treated as a cancel.
     */
    class MyReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String path = intent.getStringExtra("path");
                if(path != null){
                    Bitmap bitmap = getBitmapFromUrl(path, 480, 600);
                    saveScalePhoto(bitmap);
                }else{
                    if(isReceiveBroadCast && receiveBroadCast != null){
                        mContext.unregisterReceiver(receiveBroadCast);
                        isReceiveBroadCast = false;
                    }
                    addPic.setEnabled(true);
                }
            }
        }

    }

    /**
     * Moves the nested pager to the broadcast's "position" extra, or to page 0 when the extra is
     * missing. It does nothing once the view has been unbound.
     */
    class PositionReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int position = intent.getIntExtra("position", 0);
                if (viewPager != null){
                    viewPager.setCurrentItem(position);
                }
            }
        }
    }

    /**
     * One AnswerSheetFragment per crosshead. The adapter keeps its own reference to the list it
     * was given, and its page count follows that list's size.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        List<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads;
        public MyPagerAdapter(FragmentManager fm,List<ClickTestPaper.PaperTopicCrosshead> list) {
            super(fm);
            paperTopicCrossheads = list;
        }

        @Override
        public int getCount() {
            return paperTopicCrossheads.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面，保留已创建的Fragment
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls getItem only when no fragment exists yet for the
            // position, so each page is built once with this question, the mode and the item
            // index.
            return new AnswerSheetFragment(mContext,paperTopicCrossheads.get(position),mType,clickTestPaper,mCurrentItem.intValue());
        }

    }
}
