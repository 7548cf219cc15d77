/*
 * Shows one training question in a fragment and either collects the student's answer or, once the
 * paper is finished, shows the graded result. initView renders the question HTML in a MyWebView
 * and then branches on the paper's type code: STTX.1 builds single-choice radio buttons, STTX.2
 * multi-choice checkboxes, STTX.3 comma-joined text blanks, and STTX.6 or STTX.7 a pager with one
 * TrainingChildItemFragment per crosshead. Answers are kept as strings keyed by topic id in
 * text1Map, and for STTX.2 also in text2Map; both maps come from TrainingActivity and are handed
 * back to it after every change. In finished mode the correct and submitted answers are appended
 * below the question, an analysis web view is added and a right or wrong icon is set. Views are
 * bound in onCreateView, filled in onActivityCreated and unbound in onDestroyView, and initView
 * depends on that order.
 */
package com.jalnorio.college.student.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.ImageShower;
import com.jalnorio.college.student.activity.TrainingActivity;
import com.jalnorio.college.student.bean.ClickTestPaper;
import com.jalnorio.college.student.bean.Options;
import com.jalnorio.college.student.utils.StringUtil;
import com.jalnorio.college.student.view.CustomDialog;
import com.jalnorio.college.student.view.MyGridView;
import com.jalnorio.college.student.view.MyWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressLint("ValidFragment")
public class TrainingItemFragment extends Fragment {
    @Bind(R.id.titleType)
    TextView titleType;
    @Bind(R.id.resutl_img)
    ImageView resultImg;
    @Bind(R.id.layout_webview)
    LinearLayout layout_webview;
    @Bind(R.id.layout_answer)
    LinearLayout layout_answer;
    @Bind(R.id.radiogroup)
    RadioGroup radiogroup;
    @Bind(R.id.answers_layout)
    RelativeLayout answers_layout;
    @Bind(R.id.fillTheBlanks_answers)
    LinearLayout fillTheBlanksAnswers;
    @Bind(R.id.up_down)
    ImageView upDown;
    @Bind(R.id.numTv)
    TextView numTv;
    @Bind(R.id.total_count)
    TextView totalCount;
    @Bind(R.id.positionTv)
    TextView positionTv;
    @Bind(R.id.view_pager)
    ViewPager viewPager;
    @Bind(R.id.viewPager_layout)
    LinearLayout viewPagerLayout;
    private TrainingActivity activity;
    private BaseAdapter adapter;
    private ClickTestPaper clickTestPaper;
    /**
     * Maps blank index to current text for STTX.3. It is a TreeMap, so values() come back in blank
     * order 0, 1, 2 when the answer string is rebuilt.
     */
    private Map<Integer, String> editMap;
    private int mType;
    private View rootView;
    /**
     * Only read when child pages are built. Pages are built only after initView, which needs a
     * paper, and the constructor that sets the paper also sets this value.
     */
    private Integer mCurrentItem;
    /**
     * Image urls shown by ImageAdapter and edited by showAlertDialog. While the list is non-empty,
     * it is stored in text1Map joined by a separator.
     */
    private List<String> imgList = new ArrayList<String>();
    private Context mContext;
    /**
     * Answer store keyed by topic id. It holds one option code for STTX.1, concatenated codes for
     * STTX.2, and comma-joined blanks for STTX.3.
     */
    private Map<String, String> text1Map;
    /**
     * Written only by the STTX.2 checkbox handler, which always gives it the same value as
     * text1Map.
     */
    private Map<String, String> text2Map;
    /**
     * Switches initView from answer entry to result display, and is passed on to every child page.
     */
    private boolean finished = false;
    private ArrayList<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads;
    private MyPagerAdapter myAdapter;

    /**
     * Leaves paper, context, position and flag unset, so onActivityCreated skips initView and the
     * layout stays unfilled.
     */
    public TrainingItemFragment() {
    }

    @SuppressLint("ValidFragment")
    public TrainingItemFragment(Context context, ClickTestPaper info, int currentItem, boolean finished) {
        mContext = context;
        clickTestPaper = info;
        mCurrentItem = currentItem;
        this.finished = finished;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When a paper is present, the root view carries its topic id as the view tag.
        rootView = inflater.inflate(R.layout.fragment_training_item, null);
        if (clickTestPaper != null) {
            rootView.setTag(clickTestPaper.getTopicId());
        }
        // Binding must happen here, before onActivityCreated, because initView reads every bound
        // field.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a paper nothing is filled in, so only the bare inflated layout shows.
        if (clickTestPaper != null)
            initView();
    }

    private void initView() {
        // The host must be a TrainingActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (TrainingActivity) getActivity();
        if (mContext == null)
            mContext = activity;
        adapter = new ImageAdapter();
        // The maps are read once here. Every later answer change writes into them and passes them
        // back through the activity setters.
        text1Map = activity.getText1Map();
        text2Map = activity.getText2Map();
        // The question web view is added now but loaded only at the end of initView, after buf
        // holds any answer summary.
        final MyWebView webview = new MyWebView(activity.getApplicationContext());
        layout_webview.addView(webview);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setHorizontalScrollBarEnabled(true);
        // Toggles the sub-blank pager and swaps the arrow icon: a hidden pager shows show_up, a
        // visible one shows show_down.
        upDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getVisibility() == View.GONE) {
                    viewPager.setVisibility(View.VISIBLE);
                    upDown.setImageResource(R.drawable.show_down);
                } else {
                    viewPager.setVisibility(View.GONE);
                    upDown.setImageResource(R.drawable.show_up);
                }
            }
        });
        titleType.setText("[" + clickTestPaper.getDictionaryName() + "]");
        String tname = clickTestPaper.getTname();
        // Puts the preface and a dot after the first '>' in the question markup. For example,
        // tname "<p>Find x</p>" with preface "3" becomes "<p>3.Find x</p>".
        tname = tname.replaceFirst(">", ">" + clickTestPaper.getPreface() + ".");
        final String body = " <div class=\"que_con\">" + tname + "</div>";
        // The token ends with '&', so the query parameters that followed the old image path carry
        // straight on after it.
        String newStr = "http://cloud.example/api/downloadbyte?token="
                + MyApplication.getUser_2().getCloudAccountToken() + "&";

        // Image links in the question point to the cloud storage download API
        final String body1;
        if (body != null && body.contains("/flipclass/courseCenter/downloadImage?")) {
            body1 = body.replaceAll("/flipclass/courseCenter/downloadImage\\?", newStr);
        } else {
            body1 = body;
        }
        // Collects the answer summary HTML. Only the finished, non-pager branch writes to it, and
        // its text follows the question body at the end.
        StringBuffer buf = new StringBuffer();
        String type = clickTestPaper.getType();

        if (finished) {
            answers_layout.setVisibility(View.GONE);
            // The pager types show no answer summary here. Each crosshead gets its own page, and
            // up to three pages on each side of the current one are kept alive.
            if ("STTX.6".equals(type) || "STTX.7".equals(type)) {
                paperTopicCrossheads = clickTestPaper.getPaperTopicCrossheads();
                answers_layout.setVisibility(View.GONE);
                viewPagerLayout.setVisibility(View.VISIBLE);
                myAdapter = new MyPagerAdapter(getChildFragmentManager(), paperTopicCrossheads);
                viewPager.setAdapter(myAdapter);
                viewPager.setOffscreenPageLimit(3);
                // The total is shown as "/n", while numTv shows the 1-based current position and
                // is updated when a page is selected.
                totalCount.setText("/" + paperTopicCrossheads.size());
                // An empty crosshead list leaves positionTv unset, since get(0) would throw.
                if(paperTopicCrossheads.size()>0)
                positionTv.setText("第" + paperTopicCrossheads.get(0).orderNum + "空");
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Page index 0 is shown as 1. The blank label comes from the crosshead's
                        // orderNum, not from the index.
                        numTv.setText(position + 1 + "");
                        positionTv.setText("第" + paperTopicCrossheads.get(position).orderNum + "空");
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            } else {
                // For STTX.3, the reference answer comes from getBlankAnswer instead of
                // getCorrectItem.
                String correctItem = clickTestPaper.getCorrectItem();
                if ("STTX.3".equals(type)) {
                    correctItem = clickTestPaper.getBlankAnswer();
                }
                // Without a reference answer, the divider and the correct-answer line are skipped.
                // STTX.5 keeps the divider but never prints the correct answer.
                if (correctItem != null) {
                    buf.append("<hr style='height:1px;border:none;border-top:1px solid #F1F1F1;' />");
                    if (!"STTX.5".equals(type))
                        buf.append("<font color=\"#68BF4A\">" + "正确答案：" + correctItem + "</font>");
                }

                // A null or empty submission is shown as 无, so the line is never blank.
                if (clickTestPaper.getSumbitAnswer() != null && !clickTestPaper.getSumbitAnswer().isEmpty()) {
                    String sumbitAnswer = clickTestPaper.getSumbitAnswer();
                    buf.append("&nbsp;&nbsp;&nbsp;<font color=\"#FF0000\">" + "你的答案：" + sumbitAnswer);
                } else {
                    buf.append("&nbsp;&nbsp;&nbsp;<font color=\"#FF0000\">" + "你的答案：" + "无");
                }
                final MyWebView anSwerwebview = new MyWebView(activity.getApplicationContext());
                anSwerwebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                anSwerwebview.getSettings().setJavaScriptEnabled(true);
                anSwerwebview.setHorizontalScrollBarEnabled(true);
                // The analysis goes into its own web view under layout_answer, wrapped in the same
                // page head as the question.
                String content = "<hr style='height:1px;border:none;border-top:1px solid #F1F1F1;' />" +
                        "答案解析： <div class=\"que_con\">" + clickTestPaper.getAnalyzeContext() + "</div>";
                content = "<html><head><script type=\"text/javascript\" src=\"http://static.example/flipclass/statics/js/examination/audplay_pad.js\"></script>" + "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head><body>" + "<div class=\"auto_linefeed_style\">" + content + "</body></html>";
                // Adds preload="none" to every audio tag written as "audio class", so the audio is
                // not fetched before it is played.
                if (content.contains("<audio")) {
                    content = content.replaceAll("audio class", "audio preload=\"none\" class");
                }
                // Returning true keeps link taps from navigating the web view away from the loaded
                // content.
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
            // The right or wrong icon is shown for every type except the two pager types.
            if (!"STTX.6".equals(type) && !"STTX.7".equals(type)) {
                resultImg.setVisibility(View.VISIBLE);
            } else {
                resultImg.setVisibility(View.GONE);
            }
            // A missing reference or a missing submission counts as wrong. Grading reads
            // getCorrectItem for every type.
            if (clickTestPaper.getCorrectItem() == null || clickTestPaper.getSumbitAnswer() == null) {
                resultImg.setImageResource(R.drawable.state_wrong);
            } else if ("STTX.2".equals(clickTestPaper.getType())) {
                // Multi-choice answers are compared in their StringUtil.sortedLetters form, not as
                // raw strings. The stored string is built in click order.
                if (StringUtil.sortedLetters(clickTestPaper.getCorrectItem()).equals(StringUtil.sortedLetters(clickTestPaper.getSumbitAnswer()))) {
                    resultImg.setImageResource(R.drawable.state_right);
                } else {
                    resultImg.setImageResource(R.drawable.state_wrong);
                }
            } else if (clickTestPaper.getCorrectItem().equals(clickTestPaper.getSumbitAnswer())) {
                resultImg.setImageResource(R.drawable.state_right);
            } else {
                resultImg.setImageResource(R.drawable.state_wrong);
            }
        } else {
            // The answer area starts visible; the STTX.3 and pager branches hide it again.
            answers_layout.setVisibility(View.VISIBLE);

            if ("STTX.1".equals(clickTestPaper.getType())) {
                final ArrayList<Options> list = clickTestPaper.getOptions();
                // Cleared first, so the group holds only this question's buttons.
                radiogroup.removeAllViews();
                for (Options options : list) {
                    final RadioButton button = new RadioButton(mContext);
                    button.setGravity(Gravity.CENTER);
                    button.setPadding(5, 0, 5, 0);
                    button.setText(options.getCode());
                    button.setTextColor(0xFF000000);
                    // Restores a saved choice: the button whose code equals the stored code starts
                    // checked. With nothing stored, none is set.
                    String code = text1Map.get(clickTestPaper.getTopicId());
                    if (code != null) {
                        if (code.equals(options.getCode())) {
                            button.setChecked(true);
                        } else {
                            button.setChecked(false);
                        }
                    }
                    radiogroup.addView(button);
                    button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Unchecks the first list.size() children and then re-checks the
                            // tapped one, so only one code stays checked and stored per topic. An
                            // uncheck alone leaves the stored code in place.
                            for (int i = 0; i < list.size(); i++) {
                                RadioButton btn = (RadioButton) radiogroup.getChildAt(i);
                                btn.setChecked(false);
                            }
                            if (isChecked) {
                                buttonView.setChecked(true);
                                String bt = button.getText().toString();
                                text1Map.put(clickTestPaper.getTopicId(), bt);
                            }
                            activity.setText1Map(text1Map);
                        }
                    });
                }
            } else if ("STTX.3".equals(type)) {
                answers_layout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                // optionNum is the number of blanks. An empty value gives zero input fields, and a
                // non-numeric value makes parseInt throw.
                String optionNum = clickTestPaper.getOptionNum();
                int count = 0;
                if (!StringUtil.isEmpty(optionNum)) {
                    count = Integer.parseInt(optionNum);
                }
                fillTheBlanksAnswers.setVisibility(View.VISIBLE);
                editMap = new TreeMap<Integer, String>();
                String savedBlanks = text1Map.get(clickTestPaper.getTopicId());
                // The limit of -1 keeps trailing empty entries, so "a,," splits into the three
                // blanks "a", "", "". Blanks beyond the saved entries start empty.
                String[] savedArr = savedBlanks != null ? savedBlanks.split(",", -1) : new String[0];
                for (int i = 0; i < count; i++) {
                    View view = View.inflate(mContext, R.layout.my_edittext, null);
                    final EditText editText = (EditText) view.findViewById(R.id.answer_et);
                    // The tag is the blank's index, read back in afterTextChanged to choose which
                    // editMap slot to update.
                    editText.setTag(i);
                    String oldValue = i < savedArr.length ? savedArr[i] : "";
                    editText.setText(oldValue);
                    // Every blank is seeded into editMap, so the rebuilt string always has one
                    // entry per blank.
                    editMap.put(i, oldValue);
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
                            String str = editText.getText().toString().trim();
                            int tag = (int) editText.getTag();
                            editMap.put(tag, str);
                            // Blanks are joined in order, separated by commas
                            StringBuffer buf = new StringBuffer();
                            for (String v : editMap.values()) {
                                buf.append(v);
                                buf.append(",");
                            }
                            String bufstr = buf.toString();
                            // With blanks "x", "", "y", the buffer is "x,,y," and "x,,y" is stored
                            // after the last comma is dropped. If every blank is empty, only
                            // commas remain and the topic's entry is removed.
                            if (bufstr.replaceAll(",", "").length() > 0) {
                                text1Map.put(clickTestPaper.getTopicId(), bufstr.substring(0, bufstr.length() - 1));
                            } else {
                                text1Map.remove(clickTestPaper.getTopicId());
                            }
                            if (text1Map.containsKey(clickTestPaper.getTopicId())) {

                            }
                            activity.setText1Map(text1Map);
                        }
                    });
                }
            } else if ("STTX.6".equals(type) || "STTX.7".equals(type)) {
                // Same pager setup as the finished branch; the only difference is the finished
                // flag each child page receives.
                paperTopicCrossheads = clickTestPaper.getPaperTopicCrossheads();
                answers_layout.setVisibility(View.GONE);
                viewPagerLayout.setVisibility(View.VISIBLE);
                myAdapter = new MyPagerAdapter(getChildFragmentManager(), paperTopicCrossheads);
                viewPager.setAdapter(myAdapter);
                viewPager.setOffscreenPageLimit(3);
                totalCount.setText("/" + paperTopicCrossheads.size());
                if(paperTopicCrossheads.size()>0)
                 positionTv.setText("第" + paperTopicCrossheads.get(0).orderNum + "空");
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        numTv.setText(position + 1 + "");
                        positionTv.setText("第" + paperTopicCrossheads.get(position).orderNum + "空");
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            } else if ("STTX.2".equals(type)) {
                for (final Options options : clickTestPaper.getOptions()) {
                    final CheckBox button = new CheckBox(mContext);
                    button.setGravity(Gravity.CENTER);
                    button.setPadding(5, 0, 5, 0);
                    button.setCompoundDrawables(getResources().getDrawable(R.drawable.bg_cbx), null, null, null);
                    button.setBackground(null);
                    button.setText(options.getCode());
                    button.setTextColor(0xFF000000);
                    String code = text1Map.get(clickTestPaper.getTopicId());
                    if (code != null) {
                        // A box starts checked when its code occurs anywhere in the stored string,
                        // so stored "AC" checks both A and C.
                        if (code.contains(options.getCode())) {
                            button.setChecked(true);
                        } else {
                            button.setChecked(false);
                        }
                    }
                    radiogroup.addView(button);

                    button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Checking appends the code in click order, so checking C and then A
                            // stores "CA". text1Map and text2Map get the same value.
                            if (isChecked) {
                                String bt = button.getText().toString();
                                String s = text1Map.get(clickTestPaper.getTopicId());
                                if (s == null) {
                                    text1Map.put(clickTestPaper.getTopicId(), bt);
                                    text2Map.put(clickTestPaper.getTopicId(), bt);
                                    System.out.println(text1Map);
                                } else {
                                    text1Map.put(clickTestPaper.getTopicId(), s + bt);
                                    text2Map.put(clickTestPaper.getTopicId(), s + bt);
                                }
                            } else {
                                String bt = button.getText().toString();
                                // Unchecking removes every occurrence of the code, so "AC" without
                                // A gives "C". An empty result removes the topic from both maps.
                                // The entry exists here because checking this box stored its code.
                                String s = text1Map.get(clickTestPaper.getTopicId()).replace(bt, "");
                                if (s.equals("")) {
                                    text1Map.remove(clickTestPaper.getTopicId());
                                    text2Map.remove(clickTestPaper.getTopicId());
                                } else {
                                    text1Map.put(clickTestPaper.getTopicId(), s);
                                    text2Map.put(clickTestPaper.getTopicId(), s);
                                }
                            }
                            activity.setText1Map(text1Map);
                            activity.setText2Map(text2Map);
                        }
                    });
                }
            }
        }

        // The answer summary, empty in answer mode, follows the question body inside one page.
        String s = buf.toString();
        String body2 = body1 + s;
        final String html = "<html><head><script type=\"text/javascript\" src=\"http://static.example/flipclass/statics/js/examination/audplay_pad.js\"></script>" + "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head><body>" + "<div class=\"auto_linefeed_style\">" + body2 + "</div></body></html>";
        String html2 = html;
        // Unlike the analysis view, the preload attribute is added only when the page has none
        // yet.
        if (html2.contains("<audio") && !html2.contains("preload")) {
            html2 = html2.replaceAll("audio class", "audio preload=\"none\" class");
        }

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.loadDataWithBaseURL(null, html2, "text/html", "UTF-8", null);
    }

    /**
     * Asks before deleting the image at position. On yes it removes that entry from imgList,
     * rewrites or clears the stored answer and redraws the adapter; on no it only closes the
     * dialog.
     */
    public void showAlertDialog(final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("你确定要删除图片!");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                imgList.remove(position);
                if (imgList.size() == 0) {
                    text1Map.remove(clickTestPaper.getTopicId());
                } else {
                    // Remaining image urls are stored joined by the "-&-&@" separator
                    StringBuffer buf = new StringBuffer();
                    for (String url : imgList) {
                        buf.append(url);
                        buf.append("-&-&@");
                    }
                    String urls = buf.toString();
                    // Drops the trailing five-character separator, so [u1, u2] gives "u1-&-&@u2".
                    text1Map.put(clickTestPaper.getTopicId(), urls.substring(0, urls.length() - 5));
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound view fields are null from here until the next onCreateView.
        ButterKnife.unbind(this);
    }

    /**
     * Serves imgList to a grid; getItem and getItemId both just return the position.
     */
    class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imgList.size();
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
            // A fresh row is inflated on every call; convertView is never reused.
            View view = LayoutInflater.from(mContext).inflate(R.layout.homework_pic_item, parent, false);
            // While MyGridView.isOnMeasure is true, the row is returned empty, with no image
            // loaded and no listeners set.
            if (!MyGridView.isOnMeasure) {
                ImageView img = (ImageView) view.findViewById(R.id.hw_img);
                ImageView del = (ImageView) view.findViewById(R.id.del);
                final String path = imgList.get(position);
                // Only the part after "path=" is URL-encoded, so "...?path=a b.png" becomes
                // "...?path=a+b.png". The prefix up to and including "path=" is kept as it is.
                int index = path.indexOf("path=");
                String source = path.substring(index + 5, path.length());
                try {
                    source = URLEncoder.encode(source, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String url = path.substring(0, index + 5) + source;

                Glide.with(getContext()).load(url)
                        .placeholder(R.drawable.base_map)
                        .error(R.drawable.base_map)
                        .into(img);
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlertDialog(position);
                    }
                });
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageShower.class);
                        // The viewer gets the raw path, not the encoded url given to Glide.
                        intent.putExtra("url", path);
                        startActivity(intent);
                    }
                });
            }
            return view;
        }
    }

    /**
     * Builds one TrainingChildItemFragment per crosshead. FragmentPagerAdapter keeps created pages
     * in the child fragment manager, so getItem runs only for a page not yet created.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        List<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads;

        public MyPagerAdapter(FragmentManager fm, List<ClickTestPaper.PaperTopicCrosshead> list) {
            super(fm);
            paperTopicCrossheads = list;
        }

        @Override
        public int getCount() {
            return paperTopicCrossheads.size();
        }

        @Override
        public Fragment getItem(int position) {
            // mCurrentItem is set here: pages are built only from initView, which runs only after
            // the four-argument constructor has set both the paper and this index.
            TrainingChildItemFragment fragment = new TrainingChildItemFragment(mContext, paperTopicCrossheads.get(position), finished, clickTestPaper, mCurrentItem.intValue());
            return fragment;
        }

    }
}
