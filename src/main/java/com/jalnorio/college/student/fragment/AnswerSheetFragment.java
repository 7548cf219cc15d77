/*
 * Shows one question of a homework paper. The question HTML is rendered in a web view. Below it,
 * the fragment either builds selectable option rows, or it shows a right/wrong image, the correct
 * and submitted answers, and the paper's analysis. Picks are stored in the host
 * HomeworkDetailActivity: a map keyed by question id plus paper type, and a list of answered page
 * positions that the tab indicator uses to mark pages. Data arrives through the constructor.
 * onCreateView inflates and binds the views, and onActivityCreated then builds the content.
 */
package com.jalnorio.college.student.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.HomeworkDetailActivity;
import com.jalnorio.college.student.bean.ClickTestPaper;
import com.jalnorio.college.student.bean.Options;
import com.jalnorio.college.student.view.MyWebView;
import com.jalnorio.college.student.view.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The lint check for non-default fragment constructors is silenced because data is passed straight
 * into fields. With the empty constructor the question stays null and nothing is built.
 */
@SuppressLint("ValidFragment")
public class AnswerSheetFragment extends Fragment {
    @Bind(R.id.layout_webview)
    LinearLayout layoutWebview;
    @Bind(R.id.resutl_img)
    ImageView resutlImg;
    @Bind(R.id.layout_answer)
    LinearLayout layoutAnswer;
    @Bind(R.id.radiogroup)
    RadioGroup radiogroup;
    @Bind(R.id.radiogroup_layout)
    LinearLayout radiogroupLayout;

    /**
     * May be null; onActivityCreated then falls back to the host activity.
     */
    private Context context;
    /**
     * When null, the root tag is null and initView returns before touching any view.
     */
    private ClickTestPaper.PaperTopicCrosshead mPaperTopicCrosshead;
    /**
     * Compared with 1 in initView to pick the review layout, and appended to the root view's tag.
     */
    private int mType;
    private ClickTestPaper clickTestPaper;
    private HomeworkDetailActivity activity;
    /**
     * Shared with the host: the key is "autoId,type" and the value is the chosen option code.
     */
    private Map<String,String> text1Map;
    /**
     * Page positions already answered, passed to the indicator so it can restyle those tabs.
     */
    private List<Integer> mList;
    private TabPageIndicator mIndicator;
    /**
     * This fragment's page position, added to mList on the first pick.
     */
    private Integer mCurrentItem;
    /**
     * The paper's type string, used in the answer-map key; separate from mType.
     */
    private String type;
    public AnswerSheetFragment() {
    }

    /**
     * clickTestPaper must be non-null, because its type is read right away.
     */
    @SuppressLint("ValidFragment")
    public AnswerSheetFragment(Context context, ClickTestPaper.PaperTopicCrosshead PaperTopicCrosshead, int type, ClickTestPaper clickTestPaper,int currentItem) {
        this.context = context;
        this.mPaperTopicCrosshead = PaperTopicCrosshead;
        this.mType = type;
        this.clickTestPaper = clickTestPaper;
        this.type=clickTestPaper.getType();
        this.mCurrentItem=currentItem;
    }

    private  View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root are not resolved
        // against container.
        rootView = inflater.inflate(R.layout.answer_sheet, null);
        // The tag is "autoId,mType", e.g. "42,0", or null when there is no question.
        rootView.setTag(mPaperTopicCrosshead == null ? null : mPaperTopicCrosshead.autoId+","+mType);
        // Butterknife
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null == context)
            context = this.getActivity();
        // Runs here because initView casts getActivity() to HomeworkDetailActivity and reads its
        // shared state.
        initView();
    }

    private void initView() {
        if (mPaperTopicCrosshead == null) {
            return;
        }
        // The cast fails if any other activity hosts this fragment.
        activity=(HomeworkDetailActivity)getActivity();
        text1Map = activity.getText1Map();
        mList=activity.getList();
        mIndicator=activity.getIndicator();
        MyWebView webview = new MyWebView(context);
        layoutWebview.addView(webview);

        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setJavaScriptEnabled(true);

        String tname = mPaperTopicCrosshead.tname;
        String data = "<div class=\"que_con\">"+tname+"</div>";
        // Image paths in the question are rewritten to the download endpoint carrying the user's
        // cloud token. For example, "/flipclass/courseCenter/downloadImage?id=5" becomes the
        // endpoint URL ending "token=…&id=5". The ? is escaped because replaceAll takes a regex.
        String newStr="http://cloud.example/api/downloadbyte?token="+MyApplication.getUser_2().getCloudAccountToken()+"&";
        if(data!=null && data.contains("/flipclass/courseCenter/downloadImage?")){
            data=data.replaceAll("/flipclass/courseCenter/downloadImage\\?",newStr);
        }
        // Filled only in review mode, with the answer lines that precede the analysis.
        StringBuffer buf = new StringBuffer();
        // Answer mode runs when mType is not 1 and the homework is not overdue; anything else gets
        // review mode.
        if (mType != 1 && !activity.overdue) {
            radiogroupLayout.setVisibility(View.VISIBLE);
            final ArrayList<Options> list = mPaperTopicCrosshead.optionslist;
            // Cleared first so a repeated call does not duplicate option rows.
            radiogroup.removeAllViews();
            for (final Options options : list) {
                final View radioButtonView = View.inflate(activity, R.layout.layout_radiobutton,null);
                final RadioButton button = (RadioButton) radioButtonView.findViewById(R.id.radioButton);
                final TextView radioButtonTv = (TextView) radioButtonView.findViewById(R.id.radioButton_tv);
                radioButtonTv.setText(options.getCode());
                // A saved pick for this question checks the matching row. With no saved code,
                // every button keeps its default state.
                String code = text1Map.get(mPaperTopicCrosshead.autoId+","+type);
                if(code != null){
                    if (code.equals(options.getCode())) {
                        button.setChecked(true);
                    } else {
                        button.setChecked(false);
                    }
                }

                // Works as a manual radio group. Every row is reset to green and unchecked, then
                // the tapped button, if being checked, is re-checked and its label turned white.
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Child i matches option i because rows are added in list order.
                        for (int i = 0; i < list.size(); i++) {
                            View radioButtonView = radiogroup.getChildAt(i);
                            RadioButton button = (RadioButton) radioButtonView.findViewById(R.id.radioButton);
                            TextView radioButtonTv = (TextView) radioButtonView.findViewById(R.id.radioButton_tv);
                            radioButtonTv.setTextColor(getResources().getColor(R.color.color_green));
                            button.setChecked(false);
                        }
                        if(isChecked){
                            radioButtonTv.setTextColor(Color.WHITE);
                            buttonView.setChecked(true);
                            String bt = radioButtonTv.getText().toString();
                            // The label text is the option code, and it replaces any earlier pick
                            // for this question.
                            text1Map.put(mPaperTopicCrosshead.autoId+","+type, bt);
                            // Only the first pick on this page adds its position and refreshes the
                            // indicator.
                            if(!mList.contains(mCurrentItem)){
                                mList.add(mCurrentItem);
                                mIndicator.resetTextView(mList,mCurrentItem);
                            }
                        }

                        // Written back on every change, unchecks included.
                        activity.setText1Map(text1Map);
                        activity.setList(mList);
                    }
                });
                radiogroup.addView(radioButtonView);
            }
        } else {
            resutlImg.setVisibility(View.VISIBLE);

            // The image is set only when both answers exist, compared by exact string equality, so
            // "AB" against "BA" shows wrong.
            if(mPaperTopicCrosshead.correctItem!=null && mPaperTopicCrosshead.sumbitAnswer!=null){
                if(mPaperTopicCrosshead.correctItem.equals(mPaperTopicCrosshead.sumbitAnswer)){
                    resutlImg.setImageResource(R.drawable.state_right);
                }else{
                    resutlImg.setImageResource(R.drawable.state_wrong);
                }
            }

            radiogroup.setVisibility(View.GONE);
            String correctItem =  mPaperTopicCrosshead.correctItem;
            // With correctItem "B" and no submission, buf holds the green correct-answer line, two
            // breaks and the no-answer line.
            if(correctItem!=null) {
                buf.append("<font color=\"#68BF4A\">" + "正确答案：" + correctItem + "</font>");
                buf.append("<br/><br/>");
            }
            String sumbitAnswer = mPaperTopicCrosshead.sumbitAnswer;
            if(sumbitAnswer!=null && !sumbitAnswer.isEmpty()) {
                buf.append("你的答案：" + sumbitAnswer);
            }else{
                buf.append("你的答案：无");
            }
            MyWebView anSwerwebview = new MyWebView(context);
            anSwerwebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            anSwerwebview.getSettings().setJavaScriptEnabled(true);


            // The analysis is taken from the whole paper, not this question; when it is missing or
            // empty, a placeholder is used.
            String answerMore = clickTestPaper.getAnalyzeContext();
            if (answerMore == null || answerMore.isEmpty())
                answerMore = "暂无解释";
            String answer = "答案解析：" + answerMore;


            buf.append("<hr style='height:1px;border:none;border-top:1px solid #F1F1F1;' />");
            answer = buf.toString() + answer;
            answer = "<html><head><script type=\"text/javascript\" src=\"http://college.example/flipclass/statics/js/examination/audplay_pad.js\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head><body><div class=\"auto_linefeed_style\">" + answer + "</body></html>";
            // preload="none" keeps audio clips from loading before they are played.
            if(answer.contains("<audio")) {
                answer = answer.replaceAll("audio class", "audio preload=\"none\" class");
            }
            // Returning true cancels every link navigation, so the loaded content stays in place.
            anSwerwebview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });
            anSwerwebview.getSettings().setDefaultTextEncodingName("UTF-8");
            anSwerwebview.loadDataWithBaseURL(null, answer, "text/html", "UTF-8", null);
            layoutAnswer.addView(anSwerwebview);
        }
        data = "<html><head><script type=\"text/javascript\" src=\"http://college.example/flipclass/statics/js/examination/audplay_pad.js\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head><body><div class=\"auto_linefeed_style\">"
                +data+"</div></body></html>";
        // The rewrite is skipped if "preload" appears anywhere, leaving tags that already set it
        // untouched.
        if(data.contains("<audio") && !data.contains("preload")) {
            data = data.replaceAll("audio class", "audio preload=\"none\" class");
        }
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the binder's unbind, which nulls the bound view fields after the view is destroyed.
        ButterKnife.unbind(this);

    }
}
