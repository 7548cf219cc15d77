/*
 * Shows a single vote interaction and sends the user's choice. When the activity is created, the
 * fragment restores its interaction id and context, shows a progress dialog and posts a request
 * for the options. The success callback fills the header, image and option list from the first
 * returned item and picks single or multiple choice mode. The adapter's radio or checkbox
 * listeners record choices in the shared fields mPosition or isSelected. The vote button's click
 * handler reads those fields into submitList, and vote() posts that list as JSON. On success it
 * broadcasts, then replaces this fragment with VoteFragment3.
 */
package com.jalnorio.college.student.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.bumptech.glide.Glide;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.ImageShower;
import com.jalnorio.college.student.base.BaseFragment;
import com.jalnorio.college.student.bean.VoteInterActionVo;
import com.jalnorio.college.student.bean.VoteSubjectOptionSet;
import com.jalnorio.college.student.bean.VoteSubjectSubmit;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票/投票详情
 */
@SuppressLint("ValidFragment")
public class VoteFragment2 extends BaseFragment {

	//投票标题
	@Bind(R.id.vote_title)
	TextView voteTitle;
	//起始日期
	@Bind(R.id.begin_time)
	TextView beginTime;
	//截止日期
	@Bind(R.id.stop_time)
	TextView stopTime;
	//备注内容
	@Bind(R.id.vote_content)
	TextView voteContent;
	//题目类型
	@Bind(R.id.subject_item)
	TextView subjectItem;
	//状态
	@Bind(R.id.state_img)
	ImageView state_img;
	//选项
	@Bind(R.id.radio_list)
	ListView groupList;
	//放生加载的图片
	@Bind(R.id.pic)
	LinearLayout picLayout;
	@Bind(R.id.srcollView)
	ScrollView srcollView;
	View rootView;
	/**
	 * Stays 0 until the options response arrives; any subject type other than 1 is treated as 2.
	 */
	private int  mType;//1为单选,2为多选
	private Context context;
	private VoteInterActionVo vo;
	private String interactionName ;
	/**
	 * Cleared and rebuilt on every vote click, so it only holds the current selection.
	 */
	private ArrayList<VoteSubjectSubmit> submitList;//投票的数据
	private ArrayList<VoteSubjectOptionSet> subOptionSet;//选项数据集合
	/**
	 * Keys are option indexes 0 to n-1, each initialised to false. The map is only created when
	 * the subject is multiple choice.
	 */
	private HashMap<Integer,Boolean> isSelected;
	private ArrayList<VoteInterActionVo> mData; // 数据集合
	/**
	 * Index into subOptionSet. It starts at 0, so the first radio row appears checked before the
	 * user taps anything.
	 */
	private int mPosition;//单选的位置
	private String mInteractionId; //交互ID
	/**
	 * Null until the options load; the vote click uses that as its "not loaded yet" test.
	 */
	private GourpAdapter adapter;
	/**
	 * This constructor passes the context and interaction id directly. The no-arg constructor
	 * leaves both unset, so context is then taken from the activity and the interaction id from
	 * the saved state in onActivityCreated.
	 */
	@SuppressLint("ValidFragment")
	public VoteFragment2(Context context, String interactionId) {
		this.context = context;
		this.mInteractionId = interactionId;
	}
	public VoteFragment2(){

	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public int getContentViewLayout() {
		return R.layout.layout_vote2;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Binding must happen before onActivityCreated, which touches the bound views.
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The saved id is used only when no constructor supplied one; onSaveInstanceState writes
		// it under the same key.
		if(mInteractionId==null&&savedInstanceState!=null){
			mInteractionId = savedInstanceState.getString("interactionId");
		}
		if(context==null){
			context = getActivity();
		}
		srcollView.smoothScrollTo(0,0);
		// Fresh lists are created each time the activity is created, so nothing carries over from
		// an earlier instance.
		mData = new ArrayList<>();
		submitList = new ArrayList<>();
		Bundle bundle = getArguments();
		// The title comes from the passed interaction object; the other header fields wait for the
		// network response.
		if(bundle!=null){
			VoteInterActionVo voteInterActionVo = (VoteInterActionVo)bundle.getSerializable("voteInterActionVo");
			 interactionName = voteInterActionVo.getInteractionName();
			voteTitle.setText(interactionName);
		}

		// The dialog is closed by the request callbacks, or in onDestroy if the fragment goes away
		// first.
		DialogUtil.showProgressDialog(context, "数据加载中...");
		requestVoteData();
		setOnClickListener(R.id.voting);
	}
	/**
	 * Treats the text as epoch milliseconds and formats it in the device's default time zone.
	 * Non-numeric text throws NumberFormatException, which the caller's catch turns into a failure
	 * toast.
	 */
	private String formatTime(String time){
		Long time1 = Long.valueOf(time);
		Date date = new Date(time1);
		String format = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
		return format;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			//点击投票
			case R.id.voting:
				// A click before the options have loaded, or with no options, only shows a toast.
				if(adapter==null||subOptionSet==null||subOptionSet.isEmpty()){
					Toast.makeText(context,"请选择,再投票",Toast.LENGTH_SHORT).show();
					break;
				}
				// In single choice mode, exactly one entry is built from the option at mPosition.
				if(mType==1){//单选的情况下  只有一个数据
					VoteSubjectSubmit vote = new VoteSubjectSubmit();
					vote.setInteractionId(mInteractionId);
					vote.setSubjectId(subOptionSet.get(mPosition).getSubjectId());
					vote.setSubmitInfo(subOptionSet.get(mPosition).getCode());
					vote.setSubjectOptionSetId(subOptionSet.get(mPosition).getUniqueId());
					submitList.clear();
					submitList.add(vote);
				}else { //多选的数据集合
					submitList.clear();
					// Walks indexes 0 to size-1, matching the keys set when the options loaded.
					// For example, with four options and indexes 1 and 3 checked, two entries are
					// added.
					for (int i = 0; i < isSelected.size(); i++) {
						if(isSelected.get(i)){
							VoteSubjectSubmit vote = new VoteSubjectSubmit();
							vote.setInteractionId(mInteractionId);
							vote.setSubjectId(subOptionSet.get(i).getSubjectId());
							vote.setSubmitInfo(subOptionSet.get(i).getCode());
							vote.setSubjectOptionSetId(subOptionSet.get(i).getUniqueId());
							submitList.add(vote);
						}
					}
				}
				// Empty only when no checkbox is ticked in multiple choice mode.
				if(submitList!=null&&submitList.size()>0){
					vote();
				}else{
					Toast.makeText(context,"请选择,再投票",Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 *
	 * 投票
	 */
	private void vote() {
		// The login token is sent both as a header and as a form field.
		RequestParams paraMap =new RequestParams(this);
		paraMap.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		paraMap.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		// Each selection becomes one JSON object with four keys, and the whole array is sent as
		// one form field.
		JSONArray jsonArray = new JSONArray();
		try {
			int count = submitList.size();
			for (int i = 0; i < count; i++) {
				JSONObject tmpObj = new JSONObject();
				tmpObj.put("interactionId", submitList.get(i).getInteractionId());
				tmpObj.put("subjectId", submitList.get(i).getSubjectId());
				tmpObj.put("subjectOptionSetId", submitList.get(i).getSubjectOptionSetId());
				tmpObj.put("submitInfo", submitList.get(i).getSubmitInfo());
				jsonArray.put(tmpObj);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();

		}
		paraMap.addFormDataPart("voteSubjectSubmitjson",jsonArray.toString());
		HttpRequest.post(Api.QUERY_SUBJECT,paraMap,new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try {
					// The result sits under the key "object" with a boolean "success". A false
					// value is reported as an already-cast vote; a missing key throws and lands in
					// the catch below.
					com.alibaba.fastjson.JSONObject object = jsonObject.getJSONObject("object");
					if(object.getBoolean("success")){
						System.out.println("///////////投票/成功///////////"+object);
                		/*发送广播*/
						Intent intent = new Intent("com.android.vote.success");
						intent.putExtra("isVoteSuccess",true);
						context.sendBroadcast(intent);

						// Replaces whatever is in content_layout with the result fragment, passing
						// the loaded vo and the interaction name.
						FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
						VoteFragment3 voteFragment3 = new VoteFragment3(context,mInteractionId);
						Bundle bundle = new Bundle();
						bundle.putSerializable("voteInterActionVo",vo);
						bundle.putSerializable("interactionName",interactionName);
						voteFragment3.setArguments(bundle);
						fragmentTransaction.replace(R.id.content_layout, voteFragment3, "two");
						fragmentTransaction.commit();
					}else{
						Toast.makeText(context,"您已经投过票，不可重复投票!",Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					DialogUtil.closeProgressDialog();
					Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				DialogUtil.closeProgressDialog();
				Toast.makeText(context, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 请求数据
	 */
	private void requestVoteData() {
		// Needs mInteractionId to be set already, either by the constructor or from saved state.
		RequestParams paraMap =new RequestParams(this);
		paraMap.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		paraMap.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		paraMap.addFormDataPart("interactionId", mInteractionId);
		String requestUrl = HttpAgent.getUrl(Api.QUERY_OPTIONSET);
		HttpRequest.post(requestUrl,paraMap,new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try {
					// The response nests an array under "object" inside "object". Each element is
					// turned back into a string and parsed by Gson into a VoteInterActionVo.
					com.alibaba.fastjson.JSONObject object = jsonObject.getJSONObject("object");
					com.alibaba.fastjson.JSONArray array = object.getJSONArray("object");
					//先清空数据集合
					mData.clear();
					for (int i = 0; i < array.size(); i++) {
						com.alibaba.fastjson.JSONObject o = array.getJSONObject(i);
						VoteInterActionVo info = HttpAgent.getGson().fromJson(o.toString(), VoteInterActionVo.class);
						mData.add(info);
					}
					// Only the first returned item is shown; any further items are parsed but
					// ignored.
					if(mData!=null&&mData.size()>0){
						vo = mData.get(0);
						beginTime.setText("发布日期: "+formatTime(vo.getReleaseTime()));
						stopTime.setText("截止日期: "+formatTime(vo.getDeadlineTime()));
						// A fixed status text selects the ongoing image; every other status shows
						// the ended image.
						if(vo.getVoteStatus().equals("进行中")){
							state_img.setImageResource(R.drawable.ongoing_big);
						}else{
							state_img.setImageResource(R.drawable.over_big);
						}
						voteContent.setText(vo.getSubjectName());
						loadImage(vo.getImagePath());
						subOptionSet = vo.getSubOptionSet();
						// A subject type of 1 means single choice. Any other value means multiple
						// choice, which resets isSelected to all false for each option.
						if(vo.getSubjectType()==1){
							subjectItem.setText("单选");
							mType = 1;
						}else{
							subjectItem.setText("多选");
							isSelected =new HashMap<>();
							mType = 2;
							for (int i = 0; i < subOptionSet.size(); i++) {
								isSelected.put(i,false);
							}
						}
						// A new adapter replaces any earlier one, so a repeated response redraws
						// the list from the new option set.
						adapter = new GourpAdapter();
						groupList.setAdapter(adapter);
					}
					// The scroll view is shown even when the response held no items.
					srcollView.setVisibility(View.VISIBLE);
					DialogUtil.closeProgressDialog();
				} catch (Exception e) {
					DialogUtil.closeProgressDialog();
					Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				DialogUtil.closeProgressDialog();
				Toast.makeText(context, "请检查网络是否连接", Toast.LENGTH_SHORT).show();

			}
		});
	}
	/**
	 * 加载图片
	 * @param imagePath
	 */
	private void loadImage(final String imagePath) {
		// A null or empty path leaves the picture area untouched.
		if(imagePath==null||"".equals(imagePath)){
			return;
		}
		// Old content is removed first, so the area holds at most one image.
		picLayout.removeAllViews();
		String resoure = null;
		try {
			// The encoded path goes into the Glide URL, while the click handler passes the raw
			// path to ImageShower.
			resoure = URLEncoder.encode(imagePath, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		View view = View.inflate(context, R.layout.note_img_item, null);
		ImageView img = (ImageView) view.findViewById(R.id.note_img);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String urlStr = "http://files.example/api/downloadbyte?token=" + MyApplication.getUser_2().getDomianName() + "sampleorgcom/internaltraining&path=" + resoure;
		// The same drawable is shown while loading and when the load fails.
		Glide.with(context).load(urlStr).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageShower.class);
				intent.putExtra("url", "http://files.example/api/downloadbyte?token=" + MyApplication.getUser_2().getDomianName() + "sampleorgcom/internaltraining&path=" + imagePath);
				context.startActivity(intent);
			}
		});
		picLayout.addView(view);
	}
	@Override
	public void onDestroy() {
		// Closes the dialog in case a request is still pending when the fragment is destroyed.
		DialogUtil.closeProgressDialog();
		super.onDestroy();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets a fragment recreated through the no-arg constructor recover its id in
		// onActivityCreated.
		outState.putString("interactionId", mInteractionId);
	}
	/**
	 * Rows come straight from subOptionSet, so this adapter must only be created after that list
	 * is set; item ids are just positions.
	 */
	class GourpAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return subOptionSet.size();
		}

		@Override
		public Object getItem(int i) {
			return subOptionSet.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			final VoteSubjectOptionSet info = subOptionSet.get(position);
			final View view;
			// Each call inflates a new row and ignores convertView, so listeners are never carried
			// over to a different position.
			if(mType==1){
				view = View.inflate(getContext(), R.layout.vote_radio_item, null);
				TextView content = (TextView) view.findViewById(R.id.radio_content);
				RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioButton);
				content.setText(info.getCode()+"、 "+info.getDescription());
				// The checked state is derived from mPosition on every redraw, which keeps at most
				// one radio checked.
				if(mPosition==position)radioButton.setChecked(true);else radioButton.setChecked(false);
				radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean b) {
						// Only a newly checked radio is handled. The redraw then unchecks the
						// previously selected row.
						if(b){
							mPosition = position;
							GourpAdapter.this.notifyDataSetChanged();
						}
					}
				});
			}else{
				view = View.inflate(getContext(), R.layout.vote_box_item, null);
				TextView content = (TextView) view.findViewById(R.id.box_content);
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
				content.setText(info.getCode()+"、 "+info.getDescription());
				// The checkbox mirrors isSelected, and the click toggles that entry; the map, not
				// the widget, is what the vote click reads.
				checkBox.setChecked(isSelected.get(position));
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isSelected.get(position)){
							isSelected.put(position,false);
						}else{
							isSelected.put(position,true);
						}
					}
				});
			}
			return view;
		}
	}
}
