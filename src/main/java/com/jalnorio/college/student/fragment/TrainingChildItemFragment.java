/*
 * Shows one question of a practice paper: the question text goes in a WebView and, depending on
 * `finished`, either a radio group of option codes for answering or a result icon plus correct
 * answer, submitted answer and analysis in a second WebView. Question data, paper and the finished
 * flag come only through the five-argument constructor. Views are bound in onCreateView and filled
 * in onActivityCreated through initView, so binding always precedes filling. Chosen answers live
 * in the TrainingActivity's map under the key "autoId,type"; it is read when the page is built and
 * handed back after each check change.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.TrainingActivity;
import com.jalnorio.college.student.bean.ClickTestPaper;
import com.jalnorio.college.student.bean.Options;
import com.jalnorio.college.student.view.MyWebView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 模拟考试
 */
@SuppressLint("ValidFragment")
public class TrainingChildItemFragment extends Fragment{
	
	private View rootView;
	/**
	 * When true the page shows the graded result instead of selectable options.
	 */
	private boolean finished;
	private ClickTestPaper.PaperTopicCrosshead mPaperTopicCrosshead;
	private Context context;
	private ClickTestPaper clickTestPaper;
	/**
	 * Map owned by the activity from question key "autoId,type" to the selected option code;
	 * fetched in initView.
	 */
	private Map<String, String> text1Map;
	private String type;
	private TrainingActivity activity;
	private Integer mCurrentItem;
	@Bind(R.id.layout_webview)
	LinearLayout layoutWebview;
	@Bind(R.id.resutl_img)
	ImageView resutlImg;
	@Bind(R.id.layout_answer)
	LinearLayout layoutAnswer;
	@Bind(R.id.radiogroup)
	RadioGroup radiogroup;
	
	/**
	 * A fragment made through the no-arg constructor has a null mPaperTopicCrosshead, so initView
	 * returns early and the page stays empty.
	 */
	@SuppressLint("ValidFragment")
	public TrainingChildItemFragment(Context context,
                                     ClickTestPaper.PaperTopicCrosshead mPaperTopicCrosshead, boolean finished,
                                     ClickTestPaper clickTestPaper, int currentItem) {
		super();
		this.context = context;
		this.mPaperTopicCrosshead = mPaperTopicCrosshead;
		this.finished = finished;
		this.clickTestPaper = clickTestPaper;
		// clickTestPaper must be non-null, since its type is read at once.
		this.type = clickTestPaper.getType();
		this.mCurrentItem = currentItem;
	}
	
	
	public TrainingChildItemFragment() {
		super();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.answer_sheet, null);
		// The tag uses the same "autoId,type" format as the answer map keys, and is null when no
		// question was given.
		rootView.setTag(mPaperTopicCrosshead == null ? null : mPaperTopicCrosshead.autoId+ "," + clickTestPaper.getType());
		ButterKnife.bind(this, rootView);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Falls back to the host activity when no context came through the constructor.
		if(context == null){
			context = getActivity();
		}
		initView();
	}


	private void initView() {
		if (mPaperTopicCrosshead == null) {
			return;
		}
		// The host must be a TrainingActivity, or this cast throws ClassCastException.
		activity = (TrainingActivity) getActivity();
		text1Map = activity.getText1Map();

		MyWebView webview = new MyWebView(context);
		layoutWebview.addView(webview);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setJavaScriptEnabled(true);
		String tname = mPaperTopicCrosshead.tname ;
		String body = (new StringBuilder("<div class=\"que_con\">")
				.append(tname).append("</div>")).toString();
		String newStr = "http://files.example/api/downloadbyte?token="+ MyApplication.getUser_2().getCloudAccountToken()+"&";
		// The image download path in the question HTML is rewritten to the absolute download
		// endpoint carrying the current user's cloud token. replaceAll takes a regex, hence the
		// escaped '?'. Because newStr ends in '&', the original query parameters follow the token.
		if (body != null && body.contains("/flipclass/courseCenter/downloadImage?")) {
			body = body.replaceAll("/flipclass/courseCenter/downloadImage\\?",newStr);
		}
		StringBuffer buf = new StringBuffer();
		if (finished) {
			resutlImg.setVisibility(View.VISIBLE);
			// If either answer is null the icon is left as the layout sets it. The check is exact
			// string equality, so a correct "AB" against a submitted "BA" shows the wrong icon.
			if(mPaperTopicCrosshead.correctItem !=null && mPaperTopicCrosshead.sumbitAnswer !=null){
				if(mPaperTopicCrosshead.correctItem.equals(mPaperTopicCrosshead.sumbitAnswer)){
					resutlImg.setImageResource(R.drawable.state_right);
				}else{
					resutlImg.setImageResource(R.drawable.state_wrong);
				}
			}
			radiogroup.setVisibility(View.GONE);
			String correctItem = mPaperTopicCrosshead.correctItem;
			if (correctItem != null) {
				buf.append(("<font color=\"#68BF4A\">正确答案：" + correctItem + "</font>"));
			}
			String sumbitAnswer = mPaperTopicCrosshead.sumbitAnswer;
			// A null or empty submitted answer is shown as 无.
			if (sumbitAnswer != null && !sumbitAnswer.isEmpty()) {
				buf.append(("&nbsp;&nbsp;&nbsp;<font color=\"#FF0000\">你的答案：" + sumbitAnswer));
			} else {
				buf.append(("&nbsp;&nbsp;&nbsp;<font color=\"#FF0000\">你的答案：无"));
			}

			MyWebView anSwerwebview = new MyWebView(context);
			anSwerwebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			anSwerwebview.getSettings().setJavaScriptEnabled(true);
			String analyzeContext = clickTestPaper.getAnalyzeContext();
			// Missing analysis text is replaced by a placeholder so the section is never blank.
			if (analyzeContext == null || analyzeContext.isEmpty()) {
				analyzeContext = "暂无解释";
			}
			String content = "答案解析：" + analyzeContext;
			buf.append("<hr style='height:1px;border:none;border-top:1px solid #F1F1F1;' />");
			
			String s = buf.toString();
			// The answer page reads in this order: the correct and submitted answer line, a thin
			// rule, then the analysis, wrapped in a page that loads the audio script and the local
			// global.css.
			content = s + content;
			content = (new StringBuilder(
					String.valueOf(
							"<html><head><script type=\"text/javascript\" src=\"http://college.example/flipclass/statics/js/examination/audplay_pad.js\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head><body><div class=\"auto_linefeed_style\">"))
					.append(content).append("</body></html>")).toString();
			// preload="none" keeps audio from downloading before it is played. Unlike the question
			// page, this page does not first check for an existing preload.
			if (content.contains("<audio")) {
				content = content.replaceAll("audio class","audio preload=\"none\" class");
			}
			// Returning true cancels every navigation, so links inside the content do nothing.
			anSwerwebview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
                                                        String url) {
					return true;
				}
			});
			anSwerwebview.getSettings().setDefaultTextEncodingName("UTF-8");
			anSwerwebview.loadDataWithBaseURL(null, content, "text/html",
					"UTF-8", null);
			layoutAnswer.addView(anSwerwebview);

		} else {
			radiogroup.setVisibility(View.VISIBLE);
			final ArrayList<Options> list = mPaperTopicCrosshead.optionslist;
			// Clearing first keeps a rebuilt view from holding duplicate buttons, and leaves
			// exactly one child per option for the listener's loop.
			radiogroup.removeAllViews();
			for(Options options:list){
				final RadioButton button = new RadioButton(context);
				button.setPadding(5, 0, 5, 0);
				button.setText(options.getCode());  //显示选项代号
				button.setTextColor(Color.BLACK);
				// Restores an earlier selection from the map. With no entry, every button keeps
				// its default unchecked state.
				String code = text1Map.get(mPaperTopicCrosshead.autoId + "," + type);
					if(code != null){
						if(code.equals(options.getCode())){
							button.setChecked(true);
						}else{
							button.setChecked(false);
						}
					}					

				// Unchecks each child of the group first, then on a check rechecks this button and
				// stores its code under the question key. The map goes back to the activity on
				// checks and unchecks alike.
				button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
						for (int i = 0; i < list.size(); i++) {
							RadioButton refreshButton = (RadioButton) radiogroup.getChildAt(i);
							refreshButton.setChecked(false);
						}
						if (isChecked) {
							buttonView.setChecked(true);
							String bt = button.getText().toString();
							text1Map.put(mPaperTopicCrosshead.autoId+ "," + type, bt);
						}
						activity.setText1Map(text1Map);
					}
				});
				radiogroup.addView(button);
			}
		}
		 
		String html = (new StringBuilder("<html><head>")
				.append("<script type=\"text/javascript\" src=\"http://college.example/flipclass/statics/js/examination/audplay_pad.js\"></script>")
				.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head>")
				.append("<body><div class=\"auto_linefeed_style\">")
				.append(body).append("</div></body></html>")).toString();
		// preload is added only when the page contains no "preload" text anywhere, so a question
		// that already sets it is left as is.
		if (html.contains("<audio")) {
			// 判断是否有preload
			if (!html.contains("preload")) {
				html = html.replaceAll("audio class",
						"audio preload=\"none\" class");
			}
		}
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});

		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound view fields through the binder's unbind.
		ButterKnife.unbind(this);
	}

}
