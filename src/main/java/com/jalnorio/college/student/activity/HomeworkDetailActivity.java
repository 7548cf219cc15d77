/*
 * Shows a homework or test paper one question per pager page, lets the student answer it, and
 * hands off to the submit or result screens. onCreate binds the views and calls initView, which
 * reads the Homework extra and picks answer mode (mType 0) or view mode (1). It then loads the
 * paper, going through requestData() first for overdue work. requestData(int) flattens six
 * question groups into textlist, builds the pager and counter, and may start a countdown for
 * tests; once the request completes, a page listener keeps the counter in step and opens the next
 * screen when the user swipes past the last page. Answers gathered in text1Map, text2Map and
 * text1MetaIdMap go to SubmitActivity or CheckResultActivity, or are posted directly when the
 * countdown ends. Results from those screens come back through onActivityResult.
 */
package com.jalnorio.college.student.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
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
import com.google.gson.Gson;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.ClickTestPaper;
import com.jalnorio.college.student.bean.Homework;
import com.jalnorio.college.student.bean.Score;
import com.jalnorio.college.student.bean.SerializableMap;
import com.jalnorio.college.student.bean.SubjectiveItem;
import com.jalnorio.college.student.fragment.HomeworkItemFragment;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.ImageUtil;
import com.jalnorio.college.student.view.MyWebView;
import com.jalnorio.college.student.view.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;

/**
 * 小作业答题及查看小作业界面
 */
@SuppressLint("ValidFragment")
public class HomeworkDetailActivity extends SwipeBackActivity {
	/**
	 * Set from the homeworkInfo extra in initView and dereferenced by nearly every method, so it
	 * must be non-null before any request starts.
	 */
	private Homework info;// 作业信息
	/**
	 * Created at most once, in requestData's success path, and cancelled in onDestroy.
	 */
	private CountDownTimer timer;//计时器

	/**
	 * Every question from all six groups, flattened in the order radio, multiple, essay,
	 * fill-in-the-blanks, cloze, comprehension. A pager position is an index into this list.
	 */
	private ArrayList<ClickTestPaper> textlist = new ArrayList<ClickTestPaper>();
	private String examinationArrangementId;// 考试安排id
	private List<Integer> list = new ArrayList<Integer>();
	private Map<String, String> text1Map = new TreeMap<String, String>();// key-value(topicId-submitAnswer)
	private Map<String, String> text1MetaIdMap = new TreeMap<String, String>();// key-value(topicId-submitAnswerMetaId)
	/**
	 * In submitTest a topic found here wins over text1Map: its characters are sorted and
	 * comma-joined, so "CA" is sent as "A,C".
	 */
	private Map<String, String> text2Map = new TreeMap<String, String>();// 判断多选作业的时候用到
	/**
	 * Read from the overdue extra in initView. When true, the finished-paper endpoint is used and
	 * no countdown starts.
	 */
	public boolean overdue;// 查看过期作业
	/**
	 * Set to 1 in initView when a score with a non-zero work state exists, and again by
	 * goCheckResult(true).
	 */
	private int mType = 0;// 答题-0 查看-1
	private double totalScore;// 总分
	private String epname;// 题库名称
	private int radioCount;// 单选个数
	private int multipleCount;// 多选
	private int essayCount;// 主观
	private int comprehensionsCount;//阅读理解
	private int clozeTestsCount;//完形填空
	private int fillTheBlanksCount;//填空

	/**
	 * Guards onPageScrolled so that swiping past the last page opens submit or result only once.
	 * It is reset to true when SubmitActivity or CheckResultActivity returns.
	 */
	private boolean flag = true;
	/**
	 * Counts onPageScrolled callbacks on the last page. It is reset on every page selection and on
	 * return from the child screens, so a single settle callback cannot trigger navigation.
	 */
	private int scrollNum = 0;
	/**
	 * Becomes true on the first scroll-state change, so scroll callbacks from the pager's initial
	 * layout cannot trigger navigation.
	 */
	private boolean scroll = false;

	private String uniqueId;// 考试uniqueId
	/**
	 * Read from the outer response object before it is narrowed to its homework child, and sent
	 * with every submission.
	 */
	private String autoId;

	/**
	 * These views are filled by ButterKnife.bind in onCreate and are null before that.
	 */
	@Bind(R.id.title_tv)
	TextView titleTv;
	@Bind(R.id.check_iv)
	ImageView check;
	@Bind(R.id.indicator)
	TabPageIndicator indicator;
	@Bind(R.id.homework_pager)
	ViewPager pager;
	@Bind(R.id.num_layout)
	LinearLayout num_layout;
	@Bind(R.id.count)
	TextView count;
	@Bind(R.id.dictionaryName)
	TextView dictionaryName;
	@Bind(R.id.vertifyView)
	TextView vertifyView;
	
	/**
	 * Created once, when the first response has questions. If a later response arrives while an
	 * adapter already exists, the check button and counter are hidden instead.
	 */
	private FragmentAdapter fragmentAdapter;
	/**
	 * The page shown before the latest selection. onPageSelected rebuilds that page's web views
	 * first and only then moves this to the new page.
	 */
	private int mCurrentItem;

	private String courseNameStr;

	public List<Integer> getList() {
		return list;
	}

	public void setList(List<Integer> list) {
		this.list = list;
	}

	public ArrayList<ClickTestPaper> getTextlist() {
		return textlist;
	}

	public TabPageIndicator getIndicator() {
		return indicator;
	}

	public int getRadioCount() {
		return radioCount;
	}

	public int getMultipleCount() {
		return multipleCount;
	}

	public int getEssayCount() {
		return essayCount;
	}

	public void setEssayCount(int essayCount) {
		this.essayCount = essayCount;
	}

	public Homework getInfo() {
		return info;
	}

	/**
	 * The getters return the live maps, so entries added by callers are seen by submitTest and
	 * goSubmit. The setters swap the instance those methods read.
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
	 * Request code 2 carries a picked image, 3 returns from SubmitActivity, 4 returns from
	 * CheckResultActivity, and any result for 5 ends this screen with 110.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 2:
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				try {
					String path = null;
					Uri originalUri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// Resolves the file path from the MediaStore DATA column. When the cursor is
					// null or empty, ImageUtil resolves the path from the intent instead.
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						path = cursor.getString(column_index);
					} else {
						Uri uri = ImageUtil.getUri(this, data);
						path = ImageUtil.getFilePathByFileUri(HomeworkDetailActivity.this, uri);
					}
					// The broadcast is sent even if path is still null, so listeners must handle a
					// missing path.
					Intent intent = new Intent();
					intent.putExtra("path", path);
					intent.setAction("com.jalnorio.getPhoto.broadCastFlag");
					sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 未选到图片时发送不带路径的广播
				Intent intent = new Intent();
				intent.setAction("com.jalnorio.getPhoto.broadCastFlag");
				sendBroadcast(intent);
			}
			break;
		case 3:
			// A result of 110 means the work was submitted; the work type is passed back to the
			// caller with the same code.
			if (resultCode == 110) { // 作业提交成功
				Intent intent = new Intent();
				intent.putExtra("type", info.getWorkType());
				setResult(110, intent);
				finish();
			} else if (data != null) {
				int position = data.getIntExtra("position", 0);
				String type = data.getStringExtra("type");
				int childPosition = data.getIntExtra("child_position", 0);
				indicator.setCurrentItem(position);
				Intent intent = new Intent();
				intent.putExtra("position", childPosition);
				if ("STTX.6".equals(type)) {
					intent.setAction("com.jalnorio.sttx6_position");
				} else {
					intent.setAction("com.jalnorio.sttx7_position");
				}
				this.sendBroadcast(intent);
			}
			// Re-arms the swipe-past-the-end trigger so the child screen can be opened again.
			scrollNum = 0;
			flag = true;

			break;
		case 4:
			if (data != null) {
				int position = data.getIntExtra("position", 0);
				String type = data.getStringExtra("type");
				int childPosition = data.getIntExtra("child_position", 0);
				indicator.setCurrentItem(position);
				Intent intent = new Intent();
				intent.putExtra("position", childPosition);
				if ("STTX.6".equals(type)) {
					intent.setAction("com.jalnorio.sttx6_position");
				} else {
					intent.setAction("com.jalnorio.sttx7_position");
				}
				this.sendBroadcast(intent);
			}
			scrollNum = 0;
			flag = true;

			break;
		case 5:
			setResult(110);
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Opens the result screen when a score with a non-zero work state exists or the work is
		// overdue, and the submit screen otherwise.
		if (v.getId() == R.id.check_iv) { // 右上角查看结果或提交结果按钮
			Score score = info.getScore();  
			if((score != null && (score != null && score.getWorkState() != 0))|| overdue){
				goCheckResult(false);
			}else {
				goSubmit();
			}
		} else if(v.getId() == R.id.back_iv){//返回
			// Web views are destroyed before leaving, and the caller receives 111.
			clearWebView();
			setResult(111, new Intent());
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_detail);
		ButterKnife.bind(this);
		initView();
	}

	private void initView() {
		info = (Homework) getIntent().getSerializableExtra("homeworkInfo");
		setTitle(info.getTitle());
		indicator.setPadding(0, 10, 0, 10);
		setOnClickListener(R.id.back_iv, R.id.check_iv);

		Score score = info.getScore();
		// mType becomes 1 whenever a score with a non-zero work state exists, for tests and for
		// other work alike.
		if ("test".equals(info.getWorkType())) {
			if (score != null && score.getWorkState() != 0) {
				mType = 1;
			}
		} else {
			if (score != null && score.getWorkState() != 0) {
				mType = 1;
			}
		}

		// 如果是查看过期作业
		overdue = getIntent().getBooleanExtra("overdue", false);
		// The dialog is closed by the request callbacks, on failure or when the request finishes.
		DialogUtil.showProgressDialog(this, "数据加载中...");
		if (overdue) {
			requestData();
		} else {
			requestData(mType);
		}
	}

	/**
	 * Used for overdue work. Posts the same form to QUERY_HOMEWORK_TEST and ignores the reply
	 * body; on success it loads the paper with requestData(mType), which takes the finished-paper
	 * endpoint because overdue is true. On failure only the dialog closes.
	 */
	public void requestData() {
		RequestParams paraMap = new RequestParams(this);
		paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());

		Long type = info.getType();
		// A missing type is sent as 0, and a missing work type as homework.
		type = type == null ? 0L : type;
		paraMap.addFormDataPart("type", type.longValue());
		String workType = info.getWorkType();
		workType = workType == null ? "homework" : workType;
		paraMap.addFormDataPart("workType", workType);
		paraMap.addFormDataPart("classId", info.getClassId());
		paraMap.addFormDataPart("uniqueId", info.getUniqueId());
		String requestUrl = HttpAgent.getUrl(Api.QUERY_HOMEWORK_TEST);

		HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(Headers headers, JSONObject jsonObject) {
				super.onSuccess(headers, jsonObject);
				try {
					requestData(mType);
				} catch (Exception e) {
					e.printStackTrace();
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
	 * tag 0 with overdue false fetches the paper to answer from QUERY_HOMEWORK_TEST. Every other
	 * combination fetches the finished paper from QUERY_HOMEWORK_FINISH, and the response is
	 * parsed the same way apart from the homework nesting.
	 */
	public void requestData(final int tag) {
		RequestParams paraMap = new RequestParams(this);
		paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());

		Long type = info.getType();
		type = type == null ? 0L : type;
		paraMap.addFormDataPart("type", type.longValue());
		String workType = info.getWorkType();
		workType = workType == null ? "homework" : workType;
		paraMap.addFormDataPart("workType", workType);
		paraMap.addFormDataPart("classId", info.getClassId());
		paraMap.addFormDataPart("uniqueId", info.getUniqueId());
		String requestUrl = null;
		if (tag == 0 && !overdue) {
			requestUrl = HttpAgent.getUrl(Api.QUERY_HOMEWORK_TEST);
		} else {
			requestUrl = HttpAgent.getUrl(Api.QUERY_HOMEWORK_FINISH);
		}

		HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(Headers headers, JSONObject jsonObject) {
				super.onSuccess(headers, jsonObject);
				try {
					// An empty-paper reply (code -1 with that tip) hides the check button and
					// counter and skips all the parsing below.
					if (jsonObject.getInteger("code") == -1 && jsonObject.getString("tips").equals("该试卷为空！")) {
						check.setVisibility(View.GONE);
						num_layout.setVisibility(View.GONE);
						showToast("该试卷为空");
					} else {
						JSONObject object = jsonObject.getJSONObject("object");
						autoId = object.getString("autoId");
						// Only the answer endpoint nests the paper data under homework; for the
						// other endpoint the outer object is used as is.
						if (tag == 0 && !overdue) {
							object = object.getJSONObject("homework");
						}
						examinationArrangementId = object.getString("examinationArrangementId");
						uniqueId = object.getString("uniqueId");
						JSONObject jsonObject2 = object.getJSONObject("paper");
						totalScore = jsonObject2.getDouble("totalScore");
						epname = jsonObject2.getString("epname");

						JSONArray essayQuestionsArr = jsonObject2.getJSONArray("essayQuestions");
						// 单选
						JSONArray radioChoiceArr = jsonObject2.getJSONArray("radioChoice");
						// 多选
						JSONArray multipleChoiceArr = jsonObject2.getJSONArray("multipleChoice");
						//填空
						JSONArray fillTheBlanksArr = jsonObject2.getJSONArray("fillTheBlanks");
						//完形填空
						JSONArray clozeTestsArr = jsonObject2.getJSONArray("clozeTests");
						//阅读理解
						JSONArray comprehensionsArr = jsonObject2.getJSONArray("comprehensions");
						// Each group entry carries a choice array, and every element of it becomes
						// one ClickTestPaper page. The fixed group order here is what
						// onPageSelected's preface arithmetic depends on.
						for (int i = 0; i < radioChoiceArr.size(); i++) {
							JSONObject object2 = radioChoiceArr.getJSONObject(i);
							JSONArray choiceArr = object2.getJSONArray("choice");
							for (int j = 0; j < choiceArr.size(); j++) {
								ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(choiceArr.getJSONObject(j).toString(), ClickTestPaper.class);
								textlist.add(answerDetail);
							}
						}
						for (int i = 0; i < multipleChoiceArr.size(); i++) {
							JSONObject object2 = multipleChoiceArr.getJSONObject(i);
							JSONArray choiceArr = object2.getJSONArray("choice");
							for (int j = 0; j < choiceArr.size(); j++) {
								ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(choiceArr.getJSONObject(j).toString(), ClickTestPaper.class);
								textlist.add(answerDetail);
							}
						}
						for (int i = 0; i < essayQuestionsArr.size(); i++) {
							JSONObject object2 = essayQuestionsArr.getJSONObject(i);
							JSONArray choiceArr = object2.getJSONArray("choice");
							for (int j = 0; j < choiceArr.size(); j++) {
								ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(choiceArr.getJSONObject(j).toString(), ClickTestPaper.class);
								textlist.add(answerDetail);
							}
						}
						//填空题
						for (int i = 0; i < fillTheBlanksArr.size(); i++) {
							JSONObject object2 = fillTheBlanksArr.getJSONObject(i);
							JSONArray choiceArr = object2.getJSONArray("choice");
							for (int j = 0; j < choiceArr.size(); j++) {
								ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(choiceArr.getJSONObject(j).toString(), ClickTestPaper.class);
								textlist.add(answerDetail);
							}
						}
						//完形填空
						for (int i = 0; i < clozeTestsArr.size(); i++) {
							JSONObject object2 = clozeTestsArr.getJSONObject(i);
							JSONArray choiceArr = object2.getJSONArray("choice");
							for (int j = 0; j < choiceArr.size(); j++) {
								ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(choiceArr.getJSONObject(j).toString(), ClickTestPaper.class);
								textlist.add(answerDetail);
							}
						}
						//阅读理解
						for (int i = 0; i < comprehensionsArr.size(); i++) {
							JSONObject object2 = comprehensionsArr.getJSONObject(i);
							JSONArray choiceArr = object2.getJSONArray("choice");
							for (int j = 0; j < choiceArr.size(); j++) {
								ClickTestPaper answerDetail = HttpAgent.getGson().fromJson(choiceArr.getJSONObject(j).toString(), ClickTestPaper.class);
								textlist.add(answerDetail);
							}
						}

						// Pages are attached only when there is at least one question. Up to three
						// pages on each side are kept alive.
						if (fragmentAdapter == null) {
							if (textlist.size() > 0) {
								fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
								pager.setAdapter(fragmentAdapter);
								indicator.setVisibility(View.VISIBLE);
								indicator.setViewPager(pager);
								pager.setOffscreenPageLimit(3);
							}else {
								check.setVisibility(View.GONE);
								num_layout.setVisibility(View.GONE);
							}
						} else {
							check.setVisibility(View.GONE);
							num_layout.setVisibility(View.GONE);
						}

						radioCount = jsonObject2.getInteger("radioCount");
						multipleCount = jsonObject2
								.getInteger("multipleCount");
						essayCount = jsonObject2.getInteger("essayCount");
						comprehensionsCount = jsonObject2.getInteger("comprehensionsCount");//阅读理解
						clozeTestsCount = jsonObject2.getInteger("clozeTestsCount");//完形填空
						fillTheBlanksCount = jsonObject2.getInteger("fillTheBlanksCount");//填空

						// The header starts at question 1 of the first non-empty group, checked in
						// the same order pages were added. For example, with radioCount 0 and
						// multipleCount 4 it shows the multiple-choice label with "1/4".
						if (radioCount > 0) {
							dictionaryName.setText("单选题");
							count.setText("1/" + radioCount);
						} else if (multipleCount > 0) {
							dictionaryName.setText("多选题");
							count.setText("1/" + multipleCount);
						} else if (essayCount > 0) {
							dictionaryName.setText("主观题");
							count.setText("1/" + essayCount);
						} else if (fillTheBlanksCount > 0) {
							dictionaryName.setText("填空题");
							count.setText("1/" + fillTheBlanksCount);
						} else if (clozeTestsCount > 0) {
							dictionaryName.setText("完全填空");
							count.setText("1/" + clozeTestsCount);
						} else if (comprehensionsCount > 0) {
							dictionaryName.setText("阅读理解");
							count.setText("1/" + comprehensionsCount);
						}else {
							dictionaryName.setText("");
							count.setText("");
						}

						Score score = info.getScore();
						Long bTime = info.getBeginTime();
						Long eTime = info.getEndTime();
						Long beTime = new Long(0L);
						// If either time is missing, the span stays 0.
						if(eTime != null && bTime != null){
							beTime = eTime - bTime;
						}
						// The countdown runs only for an unanswered, non-overdue test whose
						// end-minus-begin span is not the excluded value.
						if (info.getWorkType().equals("test") && ((score == null) || (score != null && score.getWorkState() == 0)) && !overdue && !"599999940000".equals(beTime.toString())) {
							//测试作业-启用计时器
							Long l1 = info.getCurrentTime();
							Long l = info.getEndTime();
							if (timer == null) {
								// Counts down from endTime minus currentTime in one-second ticks,
								// showing the time left in the title bar. When it runs out, it
								// submits through isSubmited without asking the user.
								timer = new CountDownTimer(l - l1, 1000) {
									@Override
									public void onTick(long millisUntilFinished) {
										long mm = millisUntilFinished / 1000;
										// Integer division puts each tick into a whole-second
										// bucket, so the warning fires on the tick whose remaining
										// time falls in the 60-second bucket.
										if (mm == 60) {                                             //剩余一分钟时提示
											ToastMessage();
										}
										
										String time = formatTime(millisUntilFinished);
										if(titleTv != null){
											titleTv.setText(time);
										}
										
									}

									@Override
									public void onFinish() {
										DialogUtil.showProgressDialog(HomeworkDetailActivity.this, "时间到，正在提交测试...");
										isSubmited();
									}
								}.start();
							}

						}
						// When opened from the result screen, up to 50 pages are kept alive, the
						// pager jumps to the requested position, and child_position is broadcast
						// for STTX.6 or STTX.7. For any other type the broadcast has no action
						// set.
						Intent data = getIntent();
						boolean isFromCheckResult = data.getBooleanExtra("isFromCheckResult", false);
						if(isFromCheckResult){
							pager.setOffscreenPageLimit(50);
							int position = data.getIntExtra("position", 0);
							String type = data.getStringExtra("type");
							int childPosition = data.getIntExtra("child_position", 0);
							pager.setCurrentItem(position);
							Intent intent1 = new Intent();
							intent1.putExtra("position", childPosition);
							if ("STTX.6".equals(type)) {
								intent1.setAction("com.jalnorio.sttx6_position");
							} else if("STTX.7".equals(type)) {
								intent1.setAction("com.jalnorio.sttx7_position");
							}
							HomeworkDetailActivity.this.sendBroadcast(intent1);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				DialogUtil.closeProgressDialog();
			}

			// Runs once the request completes: it closes the dialog and installs the page
			// listener, which reads textlist and the counts filled above.
			@Override
			public void onFinish() {
				super.onFinish();
				DialogUtil.closeProgressDialog();
				indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						super.onPageSelected(position);

						// Rebuilds the audio web views of the page being left, before mCurrentItem
						// moves to the new page.
						reLoadWebView(mCurrentItem);
						mCurrentItem = pager.getCurrentItem();

						ClickTestPaper answerDetail = textlist.get(position);
						dictionaryName.setText(answerDetail.getDictionaryName());
						String type = answerDetail.getType();
						int preface = answerDetail.getPreface();

						// preface is the question's number across the whole paper, so earlier
						// group counts are subtracted. For example, with radioCount 5 and
						// multipleCount 3, an STTX.2 question with preface 7 shows "2/3".
						if ("STTX.1".equals(type)) {
							count.setText(preface + "/" + radioCount);
						} else if ("STTX.2".equals(type)) {
							count.setText((preface - radioCount) + "/" + multipleCount);
						} else if ("STTX.5".equals(type)) {
							count.setText((preface - radioCount - multipleCount) + "/" + essayCount);
						} else if("STTX.3".equals(type)) {
							count.setText((preface - radioCount - multipleCount - essayCount) + "/" +fillTheBlanksCount);
						} else if("STTX.6".equals(type)) {
							count.setText((preface - radioCount - multipleCount - essayCount - fillTheBlanksCount) + "/" + clozeTestsCount);
						} else if("STTX.7".equals(type)) {
							count.setText((preface - radioCount - multipleCount - essayCount - fillTheBlanksCount - clozeTestsCount ) + "/" + comprehensionsCount);
						}
						scrollNum = 0;

					}

					@Override
					public void onPageScrolled(int position, float positionOffset,
											   int positionOffsetPixels) {
						// On the last page, navigation happens only after a scroll-state change,
						// with flag still set, and after more than one callback at offset zero.
						// Answer mode opens submit; view or overdue mode opens the result screen.
						if (position == textlist.size() - 1) {
							scrollNum++;
						}

						if (position == textlist.size() - 1
								&& positionOffset == 0 && positionOffsetPixels == 0&&flag) {
							if (scroll) {
								if (scrollNum > 1) {

									flag = false;
									if (mType == 0 && !overdue) {
										goSubmit();
									} else {
										goCheckResult(false);
									}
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
		});
	}

	/**
	 * Inflates layout_toast and shows it near the bottom for the long duration. It is called from
	 * the countdown's one-minute tick.
	 */
	private void ToastMessage(){
		View view = getLayoutInflater().inflate(R.layout.layout_toast, null);
		Toast toast = new Toast(this.getApplicationContext());
		toast.setGravity(Gravity.BOTTOM, 0, 250); //设置toast出现的位置
		toast.setDuration(Toast.LENGTH_LONG); //设置toast显示时长
		toast.setView(view);
		toast.show();
	}

	/**
	 * Acts only on questions whose stem or analysis mentions audio. The page is found by its
	 * topic-id tag, its old WebViews are destroyed, and fresh MyWebViews reload the same HTML,
	 * with preload="none" added to the audio tags.
	 */
	private void reLoadWebView(int mCurrentItem) {
		ClickTestPaper clickTestPaper = textlist.get(mCurrentItem);
		String tname = clickTestPaper.getTname();
		// Inserts the question number after the first '>' of the stem: "<p>Text" with preface 3
		// becomes "<p>3.Text".
		tname = tname.replaceFirst(">", ">" + clickTestPaper.getPreface() + ".");

		String body = " <div class=\"que_con\">" + tname + "</div>";
		String answer = clickTestPaper.getAnalyzeContext();
		if ((answer != null && answer.contains("audio")) || body.contains("audio")) {
			View view = pager.findViewWithTag(textlist.get(mCurrentItem).getTopicId());

			StringBuffer buf = new StringBuffer();
			if (answer != null && answer.contains("audio")) {
				if (view != null) {
					LinearLayout layout_answer = (LinearLayout) view.findViewById(R.id.layout_answer);
					int count = layout_answer.getChildCount();
					if (count > 0) {
						// The analysis WebView is taken as the last child of layout_answer.
						WebView webview = (WebView) layout_answer.getChildAt(count - 1);
						if (webview != null) {
							layout_answer.removeView(webview);
							webview.removeAllViews();
							webview.destroy();

							MyWebView web = new MyWebView(this);
							layout_answer.addView(web);

							// In view mode, the correct answer (left out for STTX.5) and the
							// student's answer go into buf, which is later appended to the stem as
							// well. buf stays empty unless this branch runs.
							if (mType == 1) {
								String correctItem = clickTestPaper.getCorrectItem();
								if (correctItem != null) {
									buf.append("<hr style='height:1px;border:none;border-top:1px solid #F1F1F1;' />");
									if (!"STTX.5".equals(clickTestPaper.getType())) {
										buf.append("<font color=\"#68BF4A\">正确答案："
												+ correctItem + "</font>");
									}
								}
								if (clickTestPaper.getSumbitAnswer() != null
										&& !"".equals(clickTestPaper.getSumbitAnswer())) {
									if ("STTX.5".equals(clickTestPaper.getType())) {
										buf.append("你的答案：");
									} else {
										String sumbitAnswer = clickTestPaper
												.getSumbitAnswer();
										buf.append("你的答案：" + sumbitAnswer);
									}

								} else {
									buf.append("你的答案：无");
								}

								web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
								web.getSettings().setJavaScriptEnabled(true);

								String content = "<hr style='height:1px;border:none;border-top:1px solid #F1F1F1;' />答案解析： <div class=\"que_con\">"
										+ answer + "</div>";
								// Wraps the analysis in a page that loads the audio player script
								// and the bundled global.css.
								content = "<html><head><script type=\"text/javascript\" src=\""
										+ "http://learning.example/flipclass/statics/js/examination/audplay_pad.js"
										+ "\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head>"
										+ "<body><div class=\"auto_linefeed_style\">"
										+ content + "</body></html>";
								if (content.contains("<audio")) {
									content = content.replaceAll(
											"audio class",
											"audio preload=\"none\" class");
								}
								// Returning true keeps the WebView from navigating when a link
								// inside it is tapped.
								web.setWebViewClient(new WebViewClient() {
									@Override
									public boolean shouldOverrideUrlLoading(WebView view, String url) {
										// 拦截页面内的链接跳转
										return true;
									}
								});

								web.getSettings().setDefaultTextEncodingName("UTF-8");
								web.loadDataWithBaseURL(null, content,
										"text/html", "UTF-8", null);
							}
						}
					}
				}
			}

			if (body != null && body.contains("audio")) {
				// Relative image-download paths in the stem are rewritten to the file-service URL
				// carrying the user's cloud account token.
				String newStr = "http://files.example/api/downloadbyte?token="
						+ MyApplication.getUser_2().getCloudAccountToken() + "&";
				if (body != null
						&& body.contains("/flipclass/courseCenter/downloadImage?")) {
					body = body.replaceAll(
							"/flipclass/courseCenter/downloadImage\\?", newStr);
				}
				LinearLayout layout_webview = (LinearLayout) view.findViewById(R.id.layout_webview);
				int count1 = layout_webview.getChildCount();
				if (count1 > 0) {
					// Only the first child of layout_webview, the stem WebView, is replaced.
					WebView webview1 = (WebView) layout_webview.getChildAt(0);
					layout_webview.removeView(webview1);
					webview1.removeAllViews();
					webview1.destroy();

					MyWebView web = new MyWebView(this);
					layout_webview.addView(web);

					String s = buf.toString();
					body = body + s;
					String html = "<html><head><script type=\"text/javascript\" src=\""
							+ "http://learning.example/flipclass/statics/js/examination/audplay_pad.js"
							+ "\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head>"
							+ "<body><div class=\"auto_linefeed_style\">"
							+ body + "</div></body></html>";
					// preload is added only when the page does not already contain it.
					if (html.contains("<audio") && !html.contains("preload")) {
						html = html.replaceAll("audio class",
								"audio preload=\"none\" class");
					}
					web.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							// 拦截页面内的链接跳转
							return true;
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
	 * Supplies one HomeworkItemFragment per textlist entry, passing the current mType and the
	 * indicator. destroyItem has an empty body, so the superclass removal never runs for pages
	 * that leave the window.
	 */
	class FragmentAdapter extends FragmentStatePagerAdapter {
		public FragmentAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@SuppressLint("ValidFragment")
		@Override
		public Fragment getItem(int position) {
			ClickTestPaper clickTestPaper = (ClickTestPaper) textlist.get(position);
			Fragment fragment = new HomeworkItemFragment(HomeworkDetailActivity.this, clickTestPaper, mType, position,indicator);
			return fragment;
		}

		@Override
		public int getCount() {
			return textlist.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Tab labels are 1-based: position 0 is labelled "1".
			return "" + (position + 1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Formats milliseconds as hh:mm:ss, leaving out the hour part when it is zero. For example,
	 * 3,725,000 ms gives h=1, m=2, s=5 and so "01:02:05", while 125,000 ms gives "02:05".
	 */
	private String formatTime(long ms) {
		long h = ms / 1000 / 3600;
		long m = (ms / 1000) % 3600 / 60;
		long s = (ms / 1000) % 3600 % 60;
		StringBuffer bf = new StringBuffer();
		if (h < 10 && h > 0) {
			bf.append(0).append(h).append(":");
		} else if (h >= 10 && h > 0) {
			bf.append(h).append(":");
		}

		if (m < 10) {
			bf.append(0).append(m).append(":");
		} else {
			bf.append(m).append(":");
		}

		if (s < 10) {
			bf.append(0).append(s);
		} else {
			bf.append(s);
		}
		return bf.toString();
	}
	
	public Map<String, String> getText1MapMetaId() {
		return text1MetaIdMap;
	}

	public void setText1MetaIdMap(Map<String, String> text1MetaIdMap) {
		this.text1MetaIdMap = text1MetaIdMap;
	}
	
	private void showDialog(){
		DialogUtil.showBaseDialog(this, "系统 检测到测试时间过期，即将自动提交！", "", "确定", false, new DialogUtil.OnConfirmClickListener() {
			@Override
			public void onOkClick() {
				isFinish = false;
				DialogUtil.showProgressDialog(HomeworkDetailActivity.this, "正在提交...");
				isSubmited();
			}
			@Override
			public void onCancelClick() {}
		}).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(isFinish){
					Intent intent = new Intent();
					setResult(111, intent);
					finish();
				}
			}
		});
	}
	
	private boolean isFinish = true;
	
	/**
	 * Posts the exam arrangement id to QUERY_IF_SUBMITED. On success it calls submitTest without
	 * reading the reply; on failure it closes the dialog and shows a toast.
	 */
	public void isSubmited() {
		RequestParams paraMap = new RequestParams(this);
		paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("examinationId", examinationArrangementId);
		String requestUrl = HttpAgent.getUrl(Api.QUERY_IF_SUBMITED);

		HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(Headers headers, JSONObject jsonObject) {
				super.onSuccess(headers, jsonObject);
				try {
					submitTest();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				DialogUtil.closeProgressDialog();
				showToast("提交失败");
			}
		});
	}
	
	/**
	 * Builds and posts the answer form. answer is a JSON object keyed by topic id, or by crosshead
	 * key for cloze and comprehension; answerStr is a JSON list of the subjective STTX.5 answers
	 * with their meta ids. Every question gets an entry, and unanswered ones are sent as empty
	 * strings.
	 */
	public void submitTest() {
		String typeState = null;
		RequestParams paraMap = new RequestParams(this);
		paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
		try {
			JSONObject jsonObject = new JSONObject();
			JSONObject jsonObjectMetaId = new JSONObject();
			List<SubjectiveItem> subjectiveItems = new ArrayList<SubjectiveItem>();
			if (textlist.size() > 0) {

				for (ClickTestPaper info : textlist) {
					String key = info.getTopicId();
					if (text1Map.containsKey(info.getTopicId())) {
						if (text2Map.containsKey(info.getTopicId())) {
							char[] c = text2Map.get(key).toCharArray();
							Arrays.sort(c);
							List<Character> strList = new ArrayList<Character>();
							for (int i = 0; i < c.length; i++) {
								strList.add(c[i]);
							}
							String str = strList.toString();
							// Sorted characters are joined without brackets or spaces: "CA"
							// becomes ['A','C'], then "[A, C]", and finally "A,C".
							str = str.substring(1, str.length() - 1).replaceAll(" ", "");
							jsonObject.put(key, str);
						} else {
							String type = info.getType();
							String str = text1Map.get(key);
							if ("STTX.5".equals(type)) {
								String metaId = text1MetaIdMap.get(key);
								jsonObjectMetaId.put(key, metaId);
								SubjectiveItem item = new SubjectiveItem();
								item.setTopId(key);
								item.setSubmitAnswer(str);
								item.setSubmitMetaId(metaId);
								subjectiveItems.add(item);
							} else {
								jsonObject.put(key, str);
							}
						}
					} else {
						String type = info.getType();
						if ("STTX.6".equals(type) || "STTX.7".equals(type)) {
							List<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads = info.getPaperTopicCrossheads();
							if (paperTopicCrossheads != null && paperTopicCrossheads.size() > 0) {
								for (ClickTestPaper.PaperTopicCrosshead paperTopicCrosshead : paperTopicCrossheads) {
									// Cloze and comprehension answers are looked up per crosshead
									// under "autoId,type", for example "12,STTX.6".
									String mKey = paperTopicCrosshead.autoId + "," + type;
									if (text1Map.containsKey(mKey)) {
										String str = text1Map.get(mKey);
										jsonObject.put(mKey, str);
										String strMetaId = text1MetaIdMap.get(mKey);
										jsonObjectMetaId.put(key, strMetaId);
									} else {
										jsonObject.put(mKey, "");
										jsonObjectMetaId.put(mKey, "");
									}
								}
							}

						} else {
							jsonObject.put(info.getTopicId(), "");
							jsonObjectMetaId.put(info.getTopicId(), "");
						}
					}
				}
			}
			String answerContent = jsonObject.toString();
			String answer2 = new Gson().toJson(subjectiveItems);
			paraMap.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
			paraMap.addFormDataPart("uniqueId", uniqueId);
			paraMap.addFormDataPart("answer", answerContent);
			paraMap.addFormDataPart("answerStr", answer2);
			paraMap.addFormDataPart("isAutoCommit", true);
			paraMap.addFormDataPart("objectiveQuestionsCount", essayCount);
			paraMap.addFormDataPart("autoId", autoId);
			paraMap.addFormDataPart("examinationArrangementId", examinationArrangementId);
			Long homeworkType = info.getType() == null ? 0L : info.getType();
			if (homeworkType == 0) {// 试卷类型，0课前测，1课中测，2课后测
				typeState = "BEFORE_CLASS_TEST";
			} else if (homeworkType == 1) {
				typeState = "CENTER_CLASS_TEST";
			} else if (homeworkType == 2) {
				typeState = "AFTER_CLASS_TEST";
			}
			// Any type other than 0, 1 or 2 leaves typeState null.
			paraMap.addFormDataPart("homeworkType", typeState);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The endpoint suffix is the same typeState, so type 2 posts to Api.SUBMIT plus
		// "AFTER_CLASS_TEST".
		String requestUrl = HttpAgent.getUrl(Api.SUBMIT+ typeState);
		HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(Headers headers, JSONObject jsonObject) {
				super.onSuccess(headers, jsonObject);
				try {
					DialogUtil.closeProgressDialog();
					// On success the result screen opens in view mode, since autoCommit true sets
					// mType to 1, and this screen returns 110 with the work type.
					goCheckResult(true);
					Intent intent = new Intent();
					intent.putExtra("type", info.getWorkType());
					setResult(110, intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					showToast("提交失败");
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				DialogUtil.closeProgressDialog();
				showToast("提交失败");
			}
		});
	}

	/**
	 * Passes the three answer maps wrapped in SerializableMap, the questions, counts, score and
	 * ids, plus the courseId extra, to SubmitActivity. Request code 3 routes its result to case 3
	 * of onActivityResult.
	 */
	private void goSubmit() {
		Intent intent = new Intent(HomeworkDetailActivity.this, SubmitActivity.class);
		SerializableMap myMap = new SerializableMap();
		myMap.setMap(text1Map);
		Bundle bundle = new Bundle();
		bundle.putSerializable("map", myMap);
		SerializableMap myMap2 = new SerializableMap();
		myMap2.setMap(text2Map);
		
		SerializableMap mapMetaId = new SerializableMap();
		mapMetaId.setMap(text1MetaIdMap);
		bundle.putSerializable("metaIdMap", mapMetaId);
		
		bundle.putSerializable("map2", myMap2);
		bundle.putSerializable("Homework", info);
		bundle.putSerializable("textlist", textlist);
		bundle.putInt("type", mType);
		bundle.putInt("radioCount", radioCount);
		bundle.putInt("multipleCount", multipleCount);
		bundle.putInt("essayCount", essayCount);
		bundle.putInt("comprehensionsCount", comprehensionsCount);
		bundle.putInt("clozeTestsCount", clozeTestsCount);
		bundle.putInt("fillTheBlanksCount", fillTheBlanksCount);
		bundle.putDouble("totalScore", totalScore);
		bundle.putString("epname", epname);
		bundle.putString("examinationArrangementId", examinationArrangementId);
		bundle.putString("autoId", autoId);
		bundle.putString("uniqueId", uniqueId);
		bundle.putString("courseId", getIntent().getStringExtra("courseId"));
		intent.putExtras(bundle);
		startActivityForResult(intent, 3);
	}

	/**
	 * Opens CheckResultActivity with request code 4. Unlike goSubmit, it passes neither text2Map
	 * nor the meta-id map. When autoCommit is true, mType is switched to 1 before it is bundled.
	 */
	private void goCheckResult(boolean autoCommit) {
		Intent intent = new Intent(HomeworkDetailActivity.this, CheckResultActivity.class);
		SerializableMap myMap = new SerializableMap();
		myMap.setMap(text1Map);
		
		Bundle bundle = new Bundle();
		bundle.putBoolean("autoCommit", autoCommit);
		bundle.putSerializable("map", myMap);
		bundle.putSerializable("Homework", info);
		bundle.putSerializable("textlist", textlist);
		if (autoCommit) {
			mType = 1;
		}
		bundle.putInt("type", mType);
		bundle.putBoolean("overdue", overdue);
		bundle.putInt("radioCount", radioCount);
		bundle.putInt("multipleCount", multipleCount);
		bundle.putInt("essayCount", essayCount);
		
		bundle.putInt("comprehensionsCount", comprehensionsCount);
		bundle.putInt("clozeTestsCount", clozeTestsCount);
		bundle.putInt("fillTheBlanksCount", fillTheBlanksCount);
		
		bundle.putDouble("totalScore", totalScore);
		bundle.putString("examinationArrangementId", examinationArrangementId);
		intent.putExtras(bundle);
		startActivityForResult(intent, 4);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Web views are destroyed before the default back handling finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearWebView();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * For every question whose page view is found by its topic-id tag, destroys all WebViews in
	 * layout_webview and layout_answer.
	 */
	private void clearWebView() {
		for (ClickTestPaper info : textlist) {
			View view = pager.findViewWithTag(info.getTopicId());
			if (view != null) {
				LinearLayout tname_ly = (LinearLayout) view.findViewById(R.id.layout_webview);
				int count1 = tname_ly.getChildCount();
				for (int i = 0; i < count1; i++) {
					// Index 0 is used on each pass because removeView shifts the remaining
					// children down.
					WebView webview = (WebView) tname_ly.getChildAt(0);
					if (webview != null) {

						if (tname_ly != null) {
							tname_ly.removeView(webview);
						}
						webview.removeAllViews();
						webview.destroy();
					}
				}

				LinearLayout answer_webview_ly = (LinearLayout) view.findViewById(R.id.layout_answer);
				int count = answer_webview_ly.getChildCount();
				for (int i = 0; i < count; i++) {
					// Walks from the last child down, so each index still points at a child that
					// exists after earlier removals.
					WebView webview = (WebView) answer_webview_ly.getChildAt(count - 1 - i);
					if (webview != null) {
						if (answer_webview_ly != null) {
							answer_webview_ly.removeView(webview);
						}
						webview.removeAllViews();
						webview.destroy();
					}
				}

			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops a pending countdown from firing onFinish, and with it an automatic
		// submit, after the screen is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
