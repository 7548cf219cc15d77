/*
 * Shows one wrongly answered question as a page inside ErrorQuestionsActivity. The question text
 * goes into a WebView built in code and placed in tname_ly. Its type then picks the answer area:
 * STTX.6 and STTX.7 get a nested ViewPager of TopicItemFragment pages, one per sjflptc sub-item,
 * with a counter, while other types get a second WebView with the correct answer, the submitted
 * answer and the analysis. For the paged types a broadcast receiver removes a sub-item when told
 * to, and the selected sub-page is kept in the activity's postionMap under this fragment's
 * currentItem. Views are bound in onCreateView and filled in onActivityCreated.
 */
package com.jalnorio.college.student.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.ErrorQuestionsActivity;
import com.jalnorio.college.student.base.BaseFragment;
import com.jalnorio.college.student.bean.ErrorQuestions;
import com.jalnorio.college.student.bean.Homework;
import com.jalnorio.college.student.bean.TopicVO;
import com.jalnorio.college.student.utils.StringUtil;
import com.jalnorio.college.student.view.MyWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ErrorQuestionItem extends BaseFragment {

    @Bind(R.id.tname)
    LinearLayout tname_ly;
    @Bind(R.id.answer_webview)
    LinearLayout answerWebview;
    @Bind(R.id.show_answer)
    ImageView showAnswer;
    @Bind(R.id.view_pager)
    ViewPager viewPager;
    @Bind(R.id.numTv)
    TextView numTv;
    @Bind(R.id.total_count)
    TextView totalCount;
    @Bind(R.id.positionTv)
    TextView positionTv;
    @Bind(R.id.num_layout)
    LinearLayout numLayout;
    @Bind(R.id.line_v)
    View lineV;
    @Bind(R.id.titleTv)
    TextView titleTv;
    @Bind(R.id.time_tv)
    TextView timeTv;

    /**
     * Taken from getActivity in onActivityCreated; the page listener and the receiver read its
     * currentItem and colectIv and write its postionMap.
     */
    private ErrorQuestionsActivity activity;
    private ErrorQuestions mErrorQuestion;
    /**
     * Supplied by the constructor; the receiver is registered and unregistered on this same
     * object.
     */
    private Context mContext;
    private MyPagerAdapter myAdapter;
    /**
     * This question's index in the activity's pager, used as the postionMap key and compared with
     * activity.currentItem and with the index carried by broadcasts.
     */
    private int currentItem;
    private MyReceiveBroadCast broadCast;
    /**
     * Action the receiver listens for; a matching intent carries the question index in
     * "currentItem" and the sub-item index in "childCurrentItem".
     */
    private String ACTION = "com.jalnorio.sttx_position";

    /**
     * Formats the homework creation time as year/month/day separated by slashes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * With this constructor mErrorQuestion stays null, so initView returns without filling any
     * view.
     */
    public ErrorQuestionItem() {
    }

    @SuppressLint("ValidFragment")
    public ErrorQuestionItem(Context context, ErrorQuestions info, int type, int currentItem) {
        mContext = context;
        mErrorQuestion = info;
        mType = type;
        this.currentItem = currentItem;
    }

    @Override
    public int getContentViewLayout() {
        return R.layout.fragment_error_question_item;
    }

    private int mType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view from the base class is bound here so every @Bind field is set before
        // onActivityCreated calls initView.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be an ErrorQuestionsActivity, otherwise this cast throws
        // ClassCastException.
        activity = (ErrorQuestionsActivity) getActivity();
        initView();
    }

    private void initView() {
        // Without a question the layout's views are left as inflated.
        if (mErrorQuestion == null) {
            return;
        }

        // Built on the application context and added as tname_ly's first child, which is where
        // onDestroyView finds it to destroy it.
        MyWebView tname = new MyWebView(activity.getApplicationContext());
        tname.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        tname.setWebChromeClient(new WebChromeClient());
        tname.setWebViewClient(new WebViewClient());
        WebSettings webSettings = tname.getSettings();
        webSettings.setJavaScriptEnabled(true);
        tname.getSettings().setDefaultTextEncodingName("UTF-8");
        // Replaces the plain client set just above; returning true stops link taps from navigating
        // away from the loaded question.
        tname.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        tname_ly.addView(tname);
        final TopicVO topicVO = mErrorQuestion.getTopic();
        final String t = topicVO.getType();
        // For paged types the tap flips viewPager and keeps answerWebview hidden, for all others
        // it flips answerWebview and keeps viewPager hidden; the icon becomes open when the area
        // is shown and fold when it is hidden.
        showAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("STTX.6".equals(t) || "STTX.7".equals(t)) {
                    answerWebview.setVisibility(View.GONE);
                    if (viewPager.getVisibility() == View.GONE) {
                        showAnswer.setImageResource(R.drawable.open);
                        viewPager.setVisibility(View.VISIBLE);
                    } else {
                        showAnswer.setImageResource(R.drawable.fold);
                        viewPager.setVisibility(View.GONE);
                    }
                } else {
                    viewPager.setVisibility(View.GONE);
                    if (answerWebview.getVisibility() == View.GONE) {
                        showAnswer.setImageResource(R.drawable.open);
                        answerWebview.setVisibility(View.VISIBLE);
                    } else {
                        showAnswer.setImageResource(R.drawable.fold);
                        answerWebview.setVisibility(View.GONE);
                    }
                }
            }
        });
        Homework homework = mErrorQuestion.getHomework();
        String assessmentName = topicVO.getAssessmentName();
        // The title gets the assessment name after the label prefix, or a fixed placeholder when
        // the name is empty.
        if (StringUtil.isEmpty(assessmentName)) {
            titleTv.setText("知识点：无");
        } else {
            titleTv.setText("知识点：" + assessmentName);
        }
        // Requires the question to carry a homework whose creation time the formatter accepts.
        timeTv.setText(dateFormat.format(homework.getCreateTime()));
        /**
         * 题目内容
         */
        String s = topicVO.getTname();
        /**
         * 替换题目内容中的图片下载地址
         */
        String newStr = "http://cloud-files.example/api/downloadbyte?token=" + MyApplication.getUser_2().getCloudAccountToken() + "&";
        // Image paths in the stem are pointed at the cloud download endpoint with the logged-in
        // user's token. The trailing & in newStr joins the token to the original query, so
        // downloadImage?id=5 becomes downloadbyte?token=<token>&id=5. The ? is escaped because
        // replaceAll takes a regular expression.
        if (s.contains("/flipclass/courseCenter/downloadImage?")) {
            s = s.replaceAll("/flipclass/courseCenter/downloadImage\\?", newStr);
        }

        // The stem goes inside a div with class auto_linefeed_style, in a page that loads a remote
        // audio-player script and the bundled global.css asset.
        String html = "<html><head><script type=\"text/javascript\" src=\"http://courses.example/flipclass/statics/js/examination/audplay_pad.js\"></script>" +
                "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" />" +
                "</head><body><div class=\"auto_linefeed_style\">" +
                s + "</div></body></html>";
        /**
         * 判断语音问题是否需要预加载
         */
        if (html.contains("<audio") && !html.contains("preload")) {
            // Adds preload="none" only to tags written exactly as "audio class", and only when
            // "preload" appears nowhere in the page, so audio is not fetched before it is played.
            html = html.replaceAll("audio class", "audio preload=\"none\" class");
        }

        tname.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        if ("STTX.6".equals(t) || "STTX.7".equals(t)) {
            // Registered only for the paged types; onDestroyView unregisters it under the same
            // type check.
            broadCast = new MyReceiveBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION);
            mContext.registerReceiver(broadCast, filter);
            // Records sub-page 0 for this question; onPageSelected overwrites the entry as pages
            // change.
            activity.postionMap.put(currentItem, 0);
            viewPager.setVisibility(View.VISIBLE);
            answerWebview.setVisibility(View.GONE);
            numLayout.setVisibility(View.VISIBLE);
            lineV.setVisibility(View.VISIBLE);
            final ArrayList<TopicVO.TopicItem> sjflptc = topicVO.sjflptc;
            myAdapter = new MyPagerAdapter(getChildFragmentManager(), sjflptc, t, topicVO);
            viewPager.setAdapter(myAdapter);
            // Keeps up to three pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(3);
            // totalCount reads "/" plus the sub-item count, for example /4, and positionTv names
            // the first item's orderNum when the list is not empty.
            totalCount.setText("/" + sjflptc.size());
            if (sjflptc.size() > 0) {
                positionTv.setText("第" + sjflptc.get(0).orderNum + "空");
            }
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The collect icon lives in the activity and is shared by all question
                    // fragments, so it changes only when this question is the one the activity is
                    // showing.
                    int activityCurrentItem = activity.currentItem;
                    activity.postionMap.put(currentItem, position);
                    TopicVO.TopicItem topicItem = sjflptc.get(position);
                    // The counter is 1-based: position 2 shows 3.
                    numTv.setText(position + 1 + "");
                    positionTv.setText("第" + topicItem.orderNum + "空");
                    Long type = topicItem.type;
                    if (activityCurrentItem == currentItem) {
                        // Type 0 selects the colect icon, any other value the colected one.
                        if (type == 0) {
                            activity.colectIv.setImageResource(R.drawable.colect);
                        } else {
                            activity.colectIv.setImageResource(R.drawable.colected);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        } else {
            // Non-paged types hide the counter, the divider and the sub-pages and show answer text
            // instead.
            numLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            lineV.setVisibility(View.GONE);

            final MyWebView answer_webview = new MyWebView(activity.getApplicationContext());
            answer_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            answer_webview.setWebChromeClient(new WebChromeClient());
            answer_webview.setWebViewClient(new WebViewClient());
            WebSettings answer_webSettings = answer_webview.getSettings();
            answer_webSettings.setJavaScriptEnabled(true);
            answer_webview.getSettings().setDefaultTextEncodingName("UTF-8");
            // Transparent background; shows a loading text until the answer page below replaces
            // it.
            answer_webview.setBackgroundColor(0);
            answer_webview.loadDataWithBaseURL(null, "加载中。。", "text/html", "utf-8", null);
            answer_webview.setVisibility(View.VISIBLE);

            answer_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            answer_webview.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });
            // Becomes answerWebview's first child, which onDestroyView destroys.
            answerWebview.addView(answer_webview);
            StringBuffer buf = new StringBuffer();
            // STTX.3 takes its correct answer from getBlankAnswer; every other non-paged type uses
            // getCorrectItem.
            if ("STTX.3".equals(t)) {
                buf.append("正确答案：" + topicVO.getBlankAnswer());
            } else {
                buf.append("正确答案：" + topicVO.getCorrectItem());
            }
            if (mErrorQuestion.getAnswer() != null && !mErrorQuestion.getAnswer().isEmpty()) {
                // The submitted answer is HTML-escaped so it shows as text, for example <b>
                // appears literally, while the correct answer and the analysis are inserted as
                // HTML.
                String sumbitAnswerStr = TextUtils.htmlEncode(mErrorQuestion.getAnswer());
                buf.append("&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp你的答案：" + sumbitAnswerStr);
                buf.append("<br/>" + "<br/>");
            } else {
                buf.append("&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp你的答案：" + "无");
                buf.append("<br/>" + "<br/>");
            }
            String answerDailStr = topicVO.getAnalyzeContext();
            // Same image-path rewrite as for the stem, skipped when there is no analysis.
            if (answerDailStr != null && answerDailStr.contains("/flipclass/courseCenter/downloadImage?")) {
                answerDailStr = answerDailStr.replaceAll("/flipclass/courseCenter/downloadImage\\?", newStr);
            }
            if (answerDailStr != null && !answerDailStr.isEmpty()) {
                buf.append("答案解析:" + answerDailStr);
                buf.append("<br/>" + "<br/>");
            } else {
                buf.append("答案解析：" + "暂无解析");
                buf.append("<br/>" + "<br/>");
            }
            // The body opens with the type name in brackets, then the answers and the analysis,
            // each part ending in two line breaks.
            String body = "[" + topicVO.getTypeName() + "]" + " " + buf.toString();
            String answerhtml = "<html><head><script type=\"text/javascript\" src=\"http://courses.example/flipclass/statics/js/examination/audplay_pad.js\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head><body><div class=\"auto_linefeed_style\">" +
                    body + "</div></body></html>";
            /**
             * 判断语音解析是否需要预加载
             */
            if (answerhtml.contains("<audio") && !answerhtml.contains("preload")) {
                // Same audio preload rule as for the stem.
                answerhtml = answerhtml.replaceAll("audio class", "audio preload=\"none\" class");
            }
            answer_webview.loadDataWithBaseURL(null, answerhtml, "text/html", "UTF-8", null);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both WebViews were added in code, so each is found as the first child of its container
        // and destroyed; this has to happen before ButterKnife.unbind clears the container fields.
        if (answerWebview != null && answerWebview != null && answerWebview.getChildCount() > 0) {
            WebView anSwerWebview = (WebView) answerWebview.getChildAt(0);
            if (anSwerWebview != null) {
                anSwerWebview.removeAllViews();
                anSwerWebview.destroy();
            }
        }
        if (tname_ly != null && tname_ly != null && tname_ly.getChildCount() > 0) {
            WebView webview = (WebView) tname_ly.getChildAt(0);
            if (webview != null) {
                webview.removeAllViews();
                webview.destroy();
            }
        }
        ButterKnife.unbind(this);
        // Uses the same type test as registration, so the receiver is unregistered only for the
        // paged types that registered it.
        String type = mErrorQuestion.getTopic().getType();
        if (broadCast != null && ("STTX.6".equals(type) || "STTX.7".equals(type))) {
            mContext.unregisterReceiver(broadCast);
        }

    }

    /**
     * Acts only when the "currentItem" extra matches this question's index. It removes the
     * sub-item at childCurrentItem from sjflptc, points the counter at the item before it, or at
     * the new first item when index 0 was removed, and then refreshes the pager.
     */
    class MyReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int childCurrentItem = intent.getIntExtra("childCurrentItem", 0);
                int position = intent.getIntExtra("currentItem", 0);
                if (currentItem == position) {
                    // The adapter holds this same list object, so the removal shrinks its getCount
                    // directly.
                    mErrorQuestion.getTopic().sjflptc.remove(childCurrentItem);
                    // Example: removing index 2 of 4 sets the counter to 2 and shows item 1's
                    // orderNum, then the pager moves to page 1.
                    if (childCurrentItem != 0) {
                        numTv.setText(childCurrentItem + "");
                        positionTv.setText("第" + mErrorQuestion.getTopic().sjflptc.get(childCurrentItem - 1).orderNum + "空");
                        Long type = mErrorQuestion.getTopic().sjflptc.get(childCurrentItem - 1).type;
                        if (type == 0) {
                            activity.colectIv.setImageResource(R.drawable.colect);
                        } else {
                            activity.colectIv.setImageResource(R.drawable.colected);
                        }

                    } else if (!mErrorQuestion.getTopic().sjflptc.isEmpty()) {
                        numTv.setText("1");
                        positionTv.setText("第" + mErrorQuestion.getTopic().sjflptc.get(0).orderNum + "空");
                        Long type = mErrorQuestion.getTopic().sjflptc.get(0).type;
                        if (type == 0) {
                            activity.colectIv.setImageResource(R.drawable.colect);
                        } else {
                            activity.colectIv.setImageResource(R.drawable.colected);
                        }
                    }
                    // Because getItemPosition returns POSITION_NONE, every page is rebuilt against
                    // the shortened list.
                    myAdapter.notifyDataSetChanged();
                    if (childCurrentItem != 0) {
                        viewPager.setCurrentItem(childCurrentItem - 1);
                    }
                    // The total follows the new size, for example /4 becomes /3.
                    totalCount.setText("/" + mErrorQuestion.getTopic().sjflptc.size());
                }
            }
        }
    }

    /**
     * Supplies the nested pager with one TopicItemFragment per sub-item; each page shares the
     * question's type and TopicVO.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        List<TopicVO.TopicItem> sjflptcs;
        String type;
        TopicVO topicVO;

        public MyPagerAdapter(FragmentManager fm, List<TopicVO.TopicItem> list, String type, TopicVO topicVO) {
            super(fm);
            this.sjflptcs = list;
            this.type = type;
            this.topicVO = topicVO;
        }

        @Override
        public int getCount() {
            return sjflptcs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is built with the fragment's stored context and the item at that position.
            return new TopicItemFragment(mContext, sjflptcs.get(position), type, topicVO);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop all current pages and recreate them.
            return POSITION_NONE;
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the item object's identity, not its index, so after a removal
            // FragmentPagerAdapter tags pages by item and does not reuse the removed item's
            // fragment at its old index.
            return System.identityHashCode(sjflptcs.get(position));
        }

    }
}
