/*
 * Renders one reviewed question in a WebView as a single HTML page: the question stem, the correct
 * answer, the student's answer and an analysis. Data arrives only through the four-argument
 * constructor. An instance made with the no-argument constructor keeps null fields, and initView
 * then returns without drawing. initView runs from onActivityCreated, after the view has been
 * inflated. It casts the host to ErrorQuestionsActivity, so the fragment works only inside that
 * activity.
 */
package com.jalnorio.college.student.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.ErrorQuestionsActivity;
import com.jalnorio.college.student.bean.TopicVO;
import com.jalnorio.college.student.view.MyWebView;

public class TopicItemFragment extends Fragment {
    private Context context;
    private TopicVO.TopicItem topicItem;
    private String type;
    private TopicVO topicVO;
    private ErrorQuestionsActivity activity;

    public TopicItemFragment() {
    }

    private View rootView;

    @SuppressLint("ValidFragment")
    public TopicItemFragment(Context context, TopicVO.TopicItem topicItem, String type, TopicVO topicVO) {
        this.context = context;
        this.topicItem = topicItem;
        this.type = type;
        this.topicVO = topicVO;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.topic_item_sheet, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to the host activity when no context was passed in.
        if (context == null) {
            this.context = getActivity();
        }
        initView();
    }

    private void initView() {
        // Covers instances built without data, such as by the no-argument constructor.
        if (topicItem == null || topicVO == null) {
            return;
        }
        // Throws ClassCastException under any other host activity.
        activity = (ErrorQuestionsActivity) getActivity();
        // The WebView is built on the application context and added to the layout container at run
        // time.
        MyWebView webview = new MyWebView(activity.getApplicationContext());
        LinearLayout layout_webview = (LinearLayout) rootView.findViewById(R.id.layout_webview);
        layout_webview.addView(webview);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setJavaScriptEnabled(true);
        String tname = topicItem.tname;

        String body = "<div class=\"que_con\">" + tname + "</div>";
        // Rewrites old image paths to the cloud endpoint with the current token; the trailing '&'
        // keeps the original query, e.g. "/flipclass/courseCenter/downloadImage?path=x" becomes
        // "...downloadbyte?token=T&path=x".
        String newStr = "http://cloud.example/api/downloadbyte?token=" + MyApplication.getUser_2().getCloudAccountToken() + "&";
        if (body != null && body.contains("/flipclass/courseCenter/downloadImage?")) {
            // The '?' is escaped because replaceAll treats its first argument as a regex.
            body = body.replaceAll("/flipclass/courseCenter/downloadImage\\?", newStr);
        }
        StringBuffer buf = new StringBuffer();
        buf.append("<br/><br/>");
        String correctItem = topicItem.correctItem;
        if (correctItem != null) {
            // The correct answer goes into the HTML as is, while the submitted answer below is
            // HTML-escaped.
            buf.append("<font color=\"#68BF4A\">正确答案：" + correctItem + "</font>");
            buf.append("<br/><br/>");
        }
        String sumbitAnswer = topicItem.sumbitAnswer;
        if (sumbitAnswer != null && !sumbitAnswer.isEmpty()) {
            buf.append("你的答案：" + TextUtils.htmlEncode(sumbitAnswer));
        } else {
            buf.append("你的答案：无");
        }
        String analyzeContext = topicVO.getAnalyzeContext();
        // Null or empty analysis shows "暂无解释" (no explanation yet).
        if(analyzeContext == null || analyzeContext.isEmpty()){
            analyzeContext = "暂无解释";
        }
        String content = "答案解析：" + analyzeContext;

        buf.append("<hr style='height:1px;border:none;border-top:1px solid #F1F1F1;' />");
        String s = buf.toString();
        // Order on the page: answers, then the rule, then the analysis.
        content = s + content;
        if (content.contains("<audio")) {
            // preload="none" stops the WebView fetching audio until it is played.
            content = content.replaceAll("audio class", "audio preload=\"none\" class");
        }
        String html = "<html><head><script type=\"text/javascript\" src=\"http://college.example/flipclass/statics/js/examination/audplay_pad.js\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head><body><div class=\"auto_linefeed_style\">" + body + content + "</div></body></html>";
        // A second pass over the whole page catches audio tags in the stem, but is skipped once
        // any "preload" text exists.
        if (html.contains("<audio") && !html.contains("preload")) {
            html = html.replaceAll("audio class", "audio preload=\"none\" class");
        }
        // Swallow all link navigation inside the question view
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // Loaded as a string with a null base URL; the stylesheet still resolves because it uses
        // an absolute asset path.
        webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
