/*
 * Shows an answer sheet of up to three question cards, marks each card answered or not from the
 * answer maps passed in the intent, and submits all answers to the server. initView reads the
 * maps, the question list and equniqueId from the extras, and setData then styles the cards and
 * records in allFinished whether every question has an answer. Tapping submit opens a confirm
 * dialog whose text depends on allFinished, and confirming calls submit, which builds one JSON
 * object of answers and posts it. On success the activity finishes with a result and sends a
 * broadcast.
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.ClickTestPaper;
import com.jalnorio.college.student.bean.ClickTestPaper.PaperTopicCrosshead;
import com.jalnorio.college.student.bean.SerializableMap;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.view.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class TrainingSubmitActivity extends SwipeBackActivity {

	@Bind(R.id.first_tv)
	TextView firstTv;
	@Bind(R.id.second_tv)
	TextView secondTv;
	@Bind(R.id.third_tv)
	TextView thirdTv;
	@Bind(R.id.submit_tv)
	TextView submitTv;
	/**
	 * Answers that are sorted character by character and comma-joined before submission; they are
	 * only used for topic ids that are also keys in textMap.
	 */
	private Map<String, String> text2Map;
	/**
	 * Answers keyed by topic id, or by autoId + "," + type for the two crosshead types. A key
	 * being present is what counts as answered.
	 */
	private Map<String, String> textMap;

	private ArrayList<ClickTestPaper> mTextlist;
	/**
	 * Starts true; setData sets it false for any unanswered question, and nothing sets it back.
	 */
	private boolean allFinished = true;
	private String equniqueId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training_submit);
		ButterKnife.bind(this);
		initView();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		setOnClickListener(R.id.back_iv);
		Bundle bundle = getIntent().getExtras();
		// The intent must carry map, map2 and textlist; if a map is missing, this leaves null and
		// the getMap calls below fail.
		SerializableMap map = (SerializableMap) bundle.get("map");
		SerializableMap map2 = (SerializableMap) bundle.get("map2");
		text2Map = map2.getMap();
		textMap = map.getMap();
		mTextlist = (ArrayList<ClickTestPaper>) bundle.getSerializable("textlist");
		equniqueId = bundle.getString("equniqueId");
		setTitle("答题卡");
		setData();
	}

	public void showAlertDialog(String content) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(content);
		// Confirming shows the progress dialog and submits, while the negative button only closes
		// the dialog.
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The progress dialog is closed in onSuccess or onFailure of submit.
				DialogUtil.showProgressDialog(TrainingSubmitActivity.this, "正在提交...");
				submit();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setData() {
		// With one or two questions the unused cards are hidden. With more than three, only the
		// first three are styled, because only indices 0 to 2 map to views.
		if (mTextlist.size() == 1) {
			thirdTv.setVisibility(View.GONE);
			secondTv.setVisibility(View.GONE);
		} else if (mTextlist.size() == 2) {
			thirdTv.setVisibility(View.GONE);
		}
		for (int i = 0; i < mTextlist.size(); i++) {
			ClickTestPaper psrse = mTextlist.get(i);
			String type = psrse.getType();
			// For these two types a question counts as answered only if every crosshead key is in
			// textMap, e.g. autoId 12 gives the key "12,STTX.6". The first missing key greys the
			// card and ends the scan.
			if ("STTX.6".equals(type) || "STTX.7".equals(type)) {
				List<PaperTopicCrosshead> paperTopicCrossheads = psrse.getPaperTopicCrossheads();
				// With null crossheads neither style is applied, so the card keeps its layout
				// style and allFinished is unchanged.
				if (paperTopicCrossheads != null) {
					boolean allIn = true;
					for (PaperTopicCrosshead paperTopicCrosshead : paperTopicCrossheads) {

						String key = paperTopicCrosshead.autoId + "," + type;
						if (!textMap.containsKey(key)) {
							allIn = false;
							if (i == 0) {
								firstTv.setBackground(getResources().getDrawable(R.drawable.w));
								firstTv.setTextColor(Color.GRAY);
							}
							if (i == 1) {
								secondTv.setBackground(getResources().getDrawable(R.drawable.w));
								secondTv.setTextColor(Color.GRAY);
							}
							if (i == 2) {
								thirdTv.setBackground(getResources().getDrawable(R.drawable.w));
								thirdTv.setTextColor(Color.GRAY);
							}
							allFinished = false;
							break;
						}
					}
					if (allIn) {
						if (i == 0) {
							firstTv.setBackground(getResources().getDrawable(R.drawable.a));
							firstTv.setTextColor(Color.WHITE);
						}
						if (i == 1) {
							secondTv.setBackground(getResources().getDrawable(R.drawable.a));
							secondTv.setTextColor(Color.WHITE);
						}
						if (i == 2) {
							thirdTv.setBackground(getResources().getDrawable(R.drawable.a));
							thirdTv.setTextColor(Color.WHITE);
						}
					}
				}

			} else {
				// Any other type counts as answered when its topic id is a key in textMap.
				String key = psrse.getTopicId();
				if (textMap.containsKey(key)) {
					if (i == 0) {
						firstTv.setBackground(getResources().getDrawable(R.drawable.a));
						firstTv.setTextColor(Color.WHITE);
					}
					if (i == 1) {
						secondTv.setBackground(getResources().getDrawable(R.drawable.a));
						secondTv.setTextColor(Color.WHITE);
					}
					if (i == 2) {
						thirdTv.setBackground(getResources().getDrawable(R.drawable.a));
						thirdTv.setTextColor(Color.WHITE);
					}
				} else {
					allFinished = false;
					if (i == 0) {
						firstTv.setBackground(getResources().getDrawable(R.drawable.w));
						firstTv.setTextColor(Color.GRAY);
					}
					if (i == 1) {
						secondTv.setBackground(getResources().getDrawable(R.drawable.w));
						secondTv.setTextColor(Color.GRAY);
					}
					if (i == 2) {
						thirdTv.setBackground(getResources().getDrawable(R.drawable.w));
						thirdTv.setTextColor(Color.GRAY);
					}
				}

			}

		}
		// Both branches open the same confirm dialog and only the message differs, so the user can
		// still submit with questions left unanswered.
		submitTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (allFinished) {
					String content = "已答完所有题目，是否提交";
					showAlertDialog(content);
				} else {
					String content = "您还有题目未完成，是否提交";
					showAlertDialog(content);
				}

			}
		});

	}

	/**
	 * Builds one JSON entry per question, or one per crosshead for unanswered questions of the two
	 * crosshead types, and posts it together with the paper id and equniqueId.
	 */
	public void submit() {
		RequestParams paraMap = new RequestParams(this);
		try {
			JSONObject json = new JSONObject();
			if (mTextlist.size() > 0) {
				for (ClickTestPaper testPaper : mTextlist) {
					String key = testPaper.getTopicId();
					if (textMap.containsKey(testPaper.getTopicId())) {
						// Example: a text2Map value "CA" sorts to A, C, List.toString gives "[A,
						// C]", and stripping the brackets and spaces sends "A,C".
						if (text2Map.containsKey(testPaper.getTopicId())) {
							String value = text2Map.get(key);
							char[] charArray = value.toCharArray();
							Arrays.sort(charArray);
							List<Object> list = new ArrayList<>();
							for (int j = 0; j < charArray.length; j++) {
								list.add(charArray[j]);
							}
							value = list.toString();
							value = value.substring(1, value.length() - 1).replaceAll(" ", "");
							json.put(key, value);
						} else {
							String value = textMap.get(key);
							json.put(key, value);
						}
					} else {

						// Unanswered crosshead questions send each crosshead key with its textMap
						// value or an empty string, and other unanswered questions send their
						// topic id with an empty string.
						String type = testPaper.getType();
						if ("STTX.6".equals(type) || "STTX.7".equals(type)) {
							List<PaperTopicCrosshead> paperTopicCrossheads = testPaper.getPaperTopicCrossheads();

							if (paperTopicCrossheads != null && paperTopicCrossheads.size() > 0) {
								for (PaperTopicCrosshead paperTopicCrosshead : paperTopicCrossheads) {
									String mKey = paperTopicCrosshead.autoId + "," + type;
									if (textMap.containsKey(mKey)) {
										String value = textMap.get(mKey);
										json.put(mKey, value);
									} else {
										json.put(mKey, "");
									}
								}
							}

						} else {
							json.put(testPaper.getTopicId(), "");
						}

					}

				}
			}
			String answer = json.toString();
			paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
			paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
			// The paper id comes from the first question, so mTextlist must not be empty at this
			// point.
			paraMap.addFormDataPart("examinationPaperId", mTextlist.get(0).getExaminationPaperId());
			paraMap.addFormDataPart("answer", answer);
			paraMap.addFormDataPart("equniqueId", equniqueId);

		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = HttpAgent.getUrl(Api.SUBMIT_DRAW);
		HttpRequest.post(url, paraMap, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// Guarding the close keeps an exception there from skipping the result, finish
					// and broadcast below.
					DialogUtil.closeProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Finishes with result code 110 and sends the
				// "com.jalnorio.errorQuestion.broadCastFlag" broadcast. Anything listening for either
				// depends on these exact values.
				Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
				TrainingSubmitActivity.this.setResult(110);
				TrainingSubmitActivity.this.finish();
				Intent intent = new Intent();
				intent.setAction("com.jalnorio.errorQuestion.broadCastFlag");
				sendBroadcast(intent);
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				try {
					DialogUtil.closeProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The activity stays open on failure, so the user can tap submit again.
				showToast("提交失败");
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the four bound text views after destruction.
		ButterKnife.unbind(this);
	}

}
