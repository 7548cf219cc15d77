/*
 * Shows an answer sheet for a homework or exam: the passed question list is split by type into
 * grids of question numbers, and each number is coloured by whether textMap holds an answer for
 * it. onCreate binds the views, initView reads the launch extras, and setData builds the grids and
 * the submit handler. Tapping a number ends the screen with result 111 and that question's index.
 * Submitting goes through a confirm dialog, then isSubmited, then submit. A successful submit
 * opens CheckResultActivity and ends this screen with result 110. The answer maps are only read
 * here, never changed.
 */
package com.jalnorio.college.student.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.ClickTestPaper;
import com.jalnorio.college.student.bean.Homework;
import com.jalnorio.college.student.bean.SerializableMap;
import com.jalnorio.college.student.bean.SubjectiveItem;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.view.CustomDialog;
import com.jalnorio.college.student.view.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 答题卡
 */
@SuppressLint("NewApi")
public class SubmitActivity extends SwipeBackActivity {

	/**
	 * These views are set by ButterKnife.bind in onCreate and nulled again by unbind in onDestroy.
	 */
	@Bind(R.id.dictionaryName)
	TextView dictionaryName;
	@Bind(R.id.count)
	TextView countTv;
	@Bind(R.id.num_layout)
	LinearLayout numLayout;
	@Bind(R.id.single_gv)
	MyGridView sGridview;
	@Bind(R.id.single_layout)
	LinearLayout singleLayout;
	@Bind(R.id.multiple_gv)
	MyGridView mGridview;
	@Bind(R.id.multiple_layout)
	LinearLayout multipleLayout;
	@Bind(R.id.subjectivity_gv)
	MyGridView zGridview;
	@Bind(R.id.subjectivity_layout)
	LinearLayout subjectivityLayout;
	@Bind(R.id.test_result)
	LinearLayout testResult;
	@Bind(R.id.submit_tv)
	TextView submit;
	
	@Bind(R.id.comprehensions_layout)
	LinearLayout comprehensionsLayout;
	@Bind(R.id.clozeTests_layout)
	LinearLayout clozeTestsLayout;
	@Bind(R.id.fillTheBlanks_gv)
	MyGridView fGridview;
	@Bind(R.id.fillTheBlanks_layout)
	LinearLayout fillTheBlanksLayout;
	

	/**
	 * setContentView must come before bind, because bind looks up ids in the inflated layout. bind
	 * must come before initView, which writes to countTv and the section views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit);
		ButterKnife.bind(this);
		initView();
	}

	/**
	 * Each adapter backs the flat grid of the matching list; it is created only when that
	 * section's count is positive.
	 */
	private BaseAdapter sAdapter;
	private BaseAdapter mAdapter;
	private BaseAdapter zAdapter;
	private BaseAdapter fAdapter;
	private ArrayList<ClickTestPaper> fList;
	/**
	 * A topic id found here takes precedence over its textMap value in submit, where its
	 * characters are sorted and joined with commas.
	 */
	private Map<String, String> text2Map;
	/**
	 * Answers keyed by topic id, or by "autoId,type" for sub-questions of STTX.6 and STTX.7
	 * papers. Its keys decide each cell's colour, and its size drives the completion check.
	 */
	private Map<String, String> textMap;
	/**
	 * Holds the metaId for each subjective topic; it is sent along with STTX.5 answers.
	 */
	private Map<String, String> textMapMetaId;
	private ArrayList<ClickTestPaper> clozeList;
	private ArrayList<ClickTestPaper> cList;
	private String mUniqueId;
	private String mExaminationArrangementId;
	private ArrayList<ClickTestPaper> mTextlist;
	/**
	 * These lists are filled by setData and stay null when their section's count is zero.
	 */
	private ArrayList<ClickTestPaper> sList, mList, zList;
	private String mHomeworkType;
	private int mType;
	private Homework info;
	private double totalScore;
	/**
	 * These counts come from the extras; a missing one reads as 0 through Bundle.getInt.
	 */
	private int multipleCount, essayCount, clozeTestsCount, fillTheBlanksCount, comprehensionsCount;
	private String autoId;
	@SuppressLint("NewApi")
	@TargetApi(16)
	private void initView() {
		setOnClickListener(R.id.back_iv);
		Bundle bundle = getIntent().getExtras(); // 得到传过的值
		autoId=bundle.getString("autoId");
		mExaminationArrangementId = bundle.getString("examinationArrangementId");
		mUniqueId = bundle.getString("uniqueId");
		radioCount = bundle.getInt("radioCount");
		multipleCount = bundle.getInt("multipleCount");
		essayCount = bundle.getInt("essayCount");
		comprehensionsCount=bundle.getInt("comprehensionsCount");
		clozeTestsCount=bundle.getInt("clozeTestsCount");
		fillTheBlanksCount=bundle.getInt("fillTheBlanksCount");
		SerializableMap serializableMap = (SerializableMap)bundle.get("map"); // 得到传过来的map对象
        SerializableMap serializableMap2=(SerializableMap)bundle.get("map2");
        SerializableMap serializableMap3=(SerializableMap)bundle.get("metaIdMap");
		text2Map = serializableMap2.getMap();
		textMap = serializableMap.getMap();
		textMapMetaId=serializableMap3.getMap();
		radioCount = bundle.getInt("radioCount");
		multipleCount = bundle.getInt("multipleCount");
		essayCount = bundle.getInt("essayCount");
		mTextlist = (ArrayList<ClickTestPaper>) bundle.getSerializable("textlist");
		countTv.setText(mTextlist.size() + "/" + mTextlist.size());
		info = (Homework) bundle.getSerializable("Homework");
		mType = bundle.getInt("type");
		totalScore = bundle.getDouble("totalScore");
		setTitle(info.getTitle());
		setData();
	}

	@SuppressLint("NewApi")
	@TargetApi(16)
	private void setData() {
		if (radioCount > 0) {
			singleLayout.setVisibility(View.VISIBLE);
			single.setText("单选" + "   " + radioCount+"题");
			sList = new ArrayList<ClickTestPaper>();
		}
		if (multipleCount > 0) {
			multipleLayout.setVisibility(View.VISIBLE);
			multiple.setText("多选" + "   " + multipleCount+"题");
			mList = new ArrayList<ClickTestPaper>();
		}
		if (essayCount > 0) {
			subjectivityLayout.setVisibility(View.VISIBLE);
			subjectivity.setText("主观"+ "   " + essayCount+"题");
			zList = new ArrayList<ClickTestPaper>();
		}
		//填空题
		if (fillTheBlanksCount > 0) {
			fillTheBlanksLayout.setVisibility(View.VISIBLE);
			fillTheBlanks.setText("填空题"+ "   " + fillTheBlanksCount+"题");
			fList = new ArrayList<ClickTestPaper>();
		}
		//完形填空
		if (clozeTestsCount > 0) {
			clozeTestsLayout.setVisibility(View.VISIBLE);
			clozeList = new ArrayList<ClickTestPaper>();
		}
		if (comprehensionsCount > 0) {
			comprehensionsLayout.setVisibility(View.VISIBLE);
			cList = new ArrayList<ClickTestPaper>();
		}
		// Any paper of a type matched below must have its section count above zero; otherwise add
		// is called on a null list.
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
			// 完形填空
			if ("STTX.6".equals(type)) {
				clozeList.add(paper);
			}
			// 阅读理解
			if ("STTX.7".equals(type)) {
				cList.add(paper);
			}
			
		}
		if (radioCount > 0) {
			sAdapter = new MyAdapter(sList);
			sGridview.setAdapter(sAdapter);
			sGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The preface is the 1-based number shown on the cell, so subtracting one
					// gives the index the caller receives; preface 3 becomes position 2.
					ClickTestPaper paper = sList.get(arg2);
					int position = paper.getPreface();
					Intent intent = new Intent();
					intent.putExtra("position", position - 1);
					setResult(111, intent);
					finish();
				}

			});
		}
		if (multipleCount > 0) {
			mAdapter = new MyAdapter(mList);
			mGridview.setAdapter(mAdapter);
			mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					ClickTestPaper paper = mList.get(arg2);
					int position = paper.getPreface();
					Intent intent = new Intent();
					intent.putExtra("position", position - 1);
					setResult(111, intent);
					finish();
				}

			});
		}
		if (essayCount > 0) {
			zAdapter = new MyAdapter(zList);
			zGridview.setAdapter(zAdapter);
			zGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					ClickTestPaper paper = zList.get(arg2);
					int position = paper.getPreface();
					Intent intent = new Intent();
					intent.putExtra("position", position - 1);
					setResult(111, intent);
					finish();
				}

			});
		}
		if (fillTheBlanksCount > 0) {
			fAdapter = new MyAdapter(fList);
			fGridview.setAdapter(fAdapter);
			fGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					ClickTestPaper paper = fList.get(arg2);
					int position = paper.getPreface();
					Intent intent = new Intent();
					intent.putExtra("position", position - 1);
					setResult(111, intent);
					finish();
				}
	
			});
		}
		// One block is inflated per comprehension paper. The loop reads cList.get(i) for every i
		// below comprehensionsCount, so cList must hold at least that many papers. A paper with a
		// null sub-question list adds no block and adds nothing to mCount.
		if (comprehensionsCount > 0) {// 阅读理解
			for(int i=0;i<comprehensionsCount;i++){
				View view = View.inflate(this, R.layout.click_test_item, null);
				TextView title = (TextView) view.findViewById(R.id.title_tv);
				MyGridView gridview = (MyGridView) view.findViewById(R.id.gridView);
				List<ClickTestPaper.PaperTopicCrosshead> list = cList.get(i).getPaperTopicCrossheads();
				if(list!=null){
					mCount=mCount+list.size();
				MyAdapter1 adapter = new MyAdapter1(list,"STTX.7");
				gridview.setAdapter(adapter);
				title.setText("阅读理解" + "   " + list.size()+"题");
				final ClickTestPaper paper = cList.get(i);
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// Besides the paper's index, the result carries the type and
						// child_position, the tapped sub-question's index, so the caller can reach
						// the paper and then its item.
						int position = paper.getPreface();
						Intent intent = new Intent();
						intent.putExtra("position", position - 1);
						intent.putExtra("type", "STTX.7");
						intent.putExtra("child_position", arg2);
						setResult(111, intent);
						finish();
					}
	
				});
				comprehensionsLayout.addView(view);
				}
			}
		}
		// Built the same way as the comprehension blocks, with keys ending in ",STTX.6".
		if (clozeTestsCount > 0) {// 完形填空
			for(int i=0;i<clozeTestsCount;i++){
			View view = View.inflate(this, R.layout.click_test_item, null);
			TextView title = (TextView) view.findViewById(R.id.title_tv);
			MyGridView gridview = (MyGridView) view.findViewById(R.id.gridView);
			List<ClickTestPaper.PaperTopicCrosshead> list = clozeList.get(i).getPaperTopicCrossheads();
			if(list!=null){
				mCount=mCount+list.size();
			    MyAdapter1 adapter = new MyAdapter1(list,"STTX.6");
				gridview.setAdapter(adapter);
				title.setText("完形填空" + "   " + list.size()+"题");
				final ClickTestPaper paper = clozeList.get(i);
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						int position = paper.getPreface();
						Intent intent = new Intent();
						intent.putExtra("position", position - 1);
						intent.putExtra("type", "STTX.6");
						intent.putExtra("child_position", arg2);
						setResult(111, intent);
						finish();
					}
	
				});
				clozeTestsLayout.addView(view);
				}
			}
		}
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content;
					// Here each cloze or comprehension paper counts as its sub-questions instead
					// of as itself. Take 10 papers, one comprehension with 5 sub-questions and one
					// cloze with 4: mCount is 9, so the check expects 10+9-1-1 = 17 textMap
					// entries. Both branches open the same dialog with a different message.
					if (textMap.size() == mTextlist.size()+mCount-comprehensionsCount-clozeTestsCount) 
					{ // 已经做完所有题目
						content = "已答完所有题目，是否提交";
						showAlertDialog(content);
					} else {
						content = "您还有题目未完成，是否提交";
						showAlertDialog(content);
					}
				
			}

		});
	}

	private int radioCount;
	private int mCount;
	@Bind(R.id.single)
	TextView single;
	@Bind(R.id.multiple)
	TextView multiple;
	@Bind(R.id.subjectivity)
	TextView subjectivity;
	@Bind(R.id.fillTheBlanks)
	TextView fillTheBlanks;
	
	/**
	 * "是" dismisses the dialog, shows the progress dialog and starts isSubmited. "否" only
	 * dismisses.
	 */
	public void showAlertDialog(String content) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(content);
		builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// This progress dialog is closed when submit() ends.
				DialogUtil.showProgressDialog(SubmitActivity.this, "正在提交...");
				isSubmited();
			}
		});
		builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Posts the login token, as both a header and a form field, with the exam id and work type;
	 * the response body is not read. submit is called from onFinish, so it runs after success and
	 * after failure alike, and after the failure toast.
	 */
	public void isSubmited() {// 作业或考试是否已经提交
		RequestParams paraMap = new RequestParams(this);
		paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("examinationId", mExaminationArrangementId);
		paraMap.addFormDataPart("workType", info.getWorkType());
		String url = HttpAgent.getUrl(Api.QUERY_IF_SUBMITED);
		HttpRequest.post(url, paraMap, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(JSONObject response) {
				super.onSuccess(response);
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				showToast("提交失败");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				submit();
			}
		});
	}
	/**
	 * Builds one JSON object of objective answers and a list of subjective items, then posts both
	 * with the ids, login token and homework type.
	 */
	public void submit() {
		RequestParams paraMap1 = new RequestParams(this);
		try {
			JSONObject jsonObject = new JSONObject();
		     org.json.JSONObject jsonObjectMetaId =new org.json.JSONObject();
			
			List<SubjectiveItem> subjectiveItems=new ArrayList<SubjectiveItem>();
			// A paper with a textMap entry is sorted through text2Map if listed there. Otherwise
			// an STTX.5 answer goes to subjectiveItems and any other type goes straight into
			// jsonObject. A paper without an entry adds one key per sub-question if it is STTX.6
			// or STTX.7, and an empty answer otherwise.
			if (mTextlist.size() > 0) {
				for (ClickTestPaper paper : mTextlist) {
					String key = paper.getTopicId();
					if(textMap.containsKey(paper.getTopicId())){
					if (text2Map.containsKey(paper.getTopicId())) {
						// Sorting makes the answer independent of tap order: "CAB" gives chars A,
						// B, C, which print as "[A, B, C]" and become "A,B,C" once the brackets
						// and spaces are stripped.
						char[] c = text2Map.get(key).toCharArray();
						Arrays.sort(c);
						List<Object> strList = new ArrayList<Object>();
						for (int i = 0; i < c.length; i++) {
							strList.add(c[i]);
						}
						String str =  strList.toString();
						str =str.substring(1, str.length() -1).replaceAll(" ", "");
						jsonObject.put(key, str);
					} else {
						String type= paper.getType();
						String str = textMap.get(key);
						if("STTX.5".equals(type)){
							String metaId = textMapMetaId.get(key);
							jsonObjectMetaId.put(key, metaId);
							SubjectiveItem item=new SubjectiveItem();
							item.setTopId(key);
							item.setSubmitAnswer(str);
							item.setSubmitMetaId(metaId);
							subjectiveItems.add(item);
						}else{
						jsonObject.put(key, str);
						}
					}}else{
						String type= paper.getType();
						if("STTX.6".equals(type)||"STTX.7".equals(type)){
							//查找作答记录
							List<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads = paper.getPaperTopicCrossheads();
							if(paperTopicCrossheads!=null&&paperTopicCrossheads.size()>0){
								for(ClickTestPaper.PaperTopicCrosshead paperTopicCrosshead:paperTopicCrossheads){
									// The key format matches MyAdapter1 and textMap; an unanswered
									// sub-question is sent as an empty string.
									String mKey=paperTopicCrosshead.autoId+","+type;
									if(textMap.containsKey(mKey)){
									    String str = textMap.get(mKey);
									    jsonObject.put(mKey, str);
										
									}else{
										jsonObject.put(mKey, "");
									}
								}
							}
						}else{
						jsonObject.put(paper.getTopicId(), "");
						}
					}
				}
			}

			// "answer" carries the objective answers as a JSON object, and "answerStr" carries the
			// subjective items as a Gson array.
			String answerContent = jsonObject.toString();
			String answer2 = new Gson().toJson(subjectiveItems);
            paraMap1.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
			paraMap1.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
			paraMap1.addFormDataPart("uniqueId", mUniqueId);
			paraMap1.addFormDataPart("answer", answerContent);
			paraMap1.addFormDataPart("answerStr", answer2);
			paraMap1.addFormDataPart("isAutoCommit", false);
			paraMap1.addFormDataPart("objectiveQuestionsCount",essayCount);
			paraMap1.addFormDataPart("autoId", autoId);
			paraMap1.addFormDataPart("examinationArrangementId", mExaminationArrangementId);
			// A null type is treated as 0. Values other than 0, 1 and 2 leave mHomeworkType
			// unchanged, which is null on the first call.
			Long homeworkType = info.getType() == null ? 0L : info.getType();
			if (homeworkType == 0) {
				// 课前作业
				mHomeworkType = "BEFORE_CLASS_TEST";
			} else if (homeworkType == 1) {
				// 课中作业
				mHomeworkType = "CENTER_CLASS_TEST";
			} else if (homeworkType == 2) {
				// 课后作业
				mHomeworkType = "AFTER_CLASS_TEST";
			}
			
			paraMap1.addFormDataPart("homeworkType", mHomeworkType);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The homework type is appended to the SUBMIT path, so it selects the endpoint; type 2
		// gives SUBMIT + "AFTER_CLASS_TEST".
		String url = HttpAgent.getUrl(Api.SUBMIT + mHomeworkType);
		HttpRequest.post(url, paraMap1, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Closing the progress dialog is guarded so that an exception from it cannot stop
				// submitted from running.
				try {
					DialogUtil.closeProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				submitted();
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				DialogUtil.closeProgressDialog();
				showToast("提交失败");
			}

			private void submitted() {
				// Runs after a successful submit. It forwards the same counts, maps and list to
				// CheckResultActivity, with type forced to 1 and commited and isFromSubmit set. It
				// then returns result 110 with the work type, closes this screen, and broadcasts
				// to receivers of that action.
				Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(SubmitActivity.this, CheckResultActivity.class);
				// 用Bundle携带数据
				SerializableMap myMap=new SerializableMap();
				myMap.setMap(textMap);
				Bundle bundle = new Bundle();
			    bundle.putSerializable("map", myMap);
				bundle.putSerializable("Homework", info);
				bundle.putSerializable("textlist", mTextlist);
				bundle.putInt("type", 1);
				bundle.putBoolean("commited", true);
				bundle.putInt("radioCount", radioCount);
				bundle.putInt("multipleCount", multipleCount);
				bundle.putInt("essayCount", essayCount);
				bundle.putInt("comprehensionsCount", comprehensionsCount);
				bundle.putInt("clozeTestsCount", clozeTestsCount);
				bundle.putInt("fillTheBlanksCount", fillTheBlanksCount);
				bundle.putDouble("totalScore", totalScore);
				bundle.putString("examinationArrangementId", mExaminationArrangementId);
				bundle.putBoolean("isFromSubmit", true);
				bundle.putString("courseId", getIntent().getStringExtra("courseId"));
				intent.putExtras(bundle);
				intent.putExtra("OVERDUEWORK", "OVERDUEWORK");
				// onActivityResult in this class acts only on request code 0.
				startActivityForResult(intent, 3);
				Intent it = new Intent();
				it.putExtra("type", info.getWorkType());
				setResult(110,it);
				finish();
				Intent in=new Intent();
				in.setAction("com.jalnorio.errorQuestion.broadCastFlag");
				sendBroadcast(in);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 returns result 110 with the work type and closes the screen; any other
		// code goes only to super.
		switch (requestCode) {
		case 0:
			Intent it = new Intent();
			it.putExtra("type", info.getWorkType());
			setResult(110,it);
			finish();
			break;
		}
	}

	/**
	 * Numbers each paper by its preface and marks it answered when textMap has its topic id.
	 */
	class MyAdapter extends BaseAdapter {
		List<ClickTestPaper> mlist;

		public MyAdapter(List<ClickTestPaper> list) {
			mlist = list;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh cell is inflated on every call; convertView is not reused.
			View view = View.inflate(getBaseContext(), R.layout.number_item, null);
			TextView tv = (TextView) view.findViewById(R.id.num_tv);
			ClickTestPaper paper = mlist.get(position);
			tv.setText(paper.getPreface() + "");
			// Drawable a with white text marks an answered question; drawable w with grey text
			// marks an unanswered one.
			if (textMap.containsKey(paper.getTopicId())) {
				tv.setBackground(getResources().getDrawable(R.drawable.a));
				tv.setTextColor(Color.WHITE);
			} else {
				tv.setBackground(getResources().getDrawable(R.drawable.w));
				tv.setTextColor(Color.GRAY);
			}
			return view;
		}
	}
	
	/**
	 * Cells for the sub-questions of one cloze or comprehension paper, checked against
	 * "autoId,type" keys in textMap.
	 */
	class MyAdapter1 extends BaseAdapter {
		List<ClickTestPaper.PaperTopicCrosshead> mlist;
		String mType;
		public MyAdapter1(List<ClickTestPaper.PaperTopicCrosshead> list,String type) {
			mlist = list;
			mType=type;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(getBaseContext(), R.layout.number_item, null);
			TextView tv = (TextView) view.findViewById(R.id.num_tv);
			ClickTestPaper.PaperTopicCrosshead paper = mlist.get(position);
			// Numbering restarts at 1 in each block, because position is the sub-question's index
			// within its paper.
			tv.setText(position + 1 + "");
			if (textMap.containsKey(paper.autoId+","+mType)) {
				tv.setBackground(getResources().getDrawable(R.drawable.a));
				tv.setTextColor(Color.WHITE);
			} else {
				tv.setBackground(getResources().getDrawable(R.drawable.w));
				tv.setTextColor(Color.GRAY);
			}
			return view;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unbind nulls every bound view field, following the binder's list.
		ButterKnife.unbind(this);

	}
}
