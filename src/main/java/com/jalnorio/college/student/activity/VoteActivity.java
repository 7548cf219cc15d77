/*
 * Shows the votes of the student's class in two grids: current votes in gridView, and past votes
 * in gridView1 once the history link is tapped. requestData posts the logged-in user's token,
 * class id and user id to the vote query endpoint. With tag 0 the response fills mData, and with
 * tag 1 (sent as ext1) it fills mData1; each adapter reads its list directly. Tapping an item
 * opens VoteActivity2 with that item and its id. A receiver registered in onCreate reloads the
 * current list after a successful vote, and onDestroy unregisters it.
 */
package com.jalnorio.college.student.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.VoteInterActionVo;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.view.MyGridView;

import java.util.ArrayList;

/**
 * 投票
 */
public class VoteActivity extends SwipeBackActivity {

    @Bind(R.id.left_title)
    TextView leftTitle;
    @Bind(R.id.ongoing_gv)
    MyGridView gridView;
    @Bind(R.id.over_gv)
    MyGridView gridView1;
    @Bind(R.id.check_history)
    TextView checkHistory;
    /**
     * Backs VoteAdapter; it is cleared and refilled in place on every tag-0 response, so the same
     * adapter can simply be notified.
     */
    private ArrayList<VoteInterActionVo> mData;
    private VoteAdapter adapter;
    /**
     * Backs VoteAdapter1; it is filled only by the history request (tag 1).
     */
    private ArrayList<VoteInterActionVo> mData1;
    @Bind(R.id.srcollView)
    ScrollView srcollView;
    @Bind(R.id.vote_history)
    LinearLayout voteHistory;

    /**
     * Set once the receiver is registered, so onDestroy unregisters only a registered receiver,
     * and only once.
     */
    private boolean isReceiver;
    private BroadcastReceiver receiver;
    @Bind(R.id.line_view)
    View lineView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
        ButterKnife.bind(this);
        // Captured by both click listeners below, so the next screen shows the same title; it may
        // be null when the extra is absent.
        final String className = getIntent().getStringExtra("classname");
        if (className != null) {
            leftTitle.setText(className);
        }

        // Both lists must exist before requestData runs, because its callback clears and appends
        // to them.
        mData = new ArrayList<>();
        mData1 = new ArrayList<>();
        // The dialog is closed in onSuccess, whether parsing succeeds or fails, and in onFailure.
        DialogUtil.showProgressDialog(this,"数据加载中...");
        requestData(0);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent();
				intent.putExtra("classname", className);
                // arg2 is the tapped position in mData. Adding "tag" only when getIfChoose() is
                // above zero makes VoteActivity2 show VoteFragment3 instead of VoteFragment2.
                if(mData.get(arg2).getIfChoose() > 0){
                    intent.putExtra("tag", "voteFragment3");
                }
                intent.putExtra("voteInterActionVo", mData.get(arg2));
                intent.putExtra("interactionId",mData.get(arg2).getUniqueId());
				intent.setClass(VoteActivity.this, VoteActivity2.class);
				startActivity(intent);
            }
        });

        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent();
				intent.putExtra("classname", className);
                intent.putExtra("voteInterActionVo", mData1.get(arg2));
                intent.putExtra("interactionId",mData1.get(arg2).getUniqueId());
				// Past votes always carry "tag", so VoteActivity2 shows VoteFragment3 for them
				// whatever getIfChoose() returns.
				intent.putExtra("tag", "voteFragment3");
				intent.setClass(VoteActivity.this, VoteActivity2.class);
				startActivity(intent);
            }
        });

        setOnClickListener(R.id.back_layout,R.id.check_history);

        initReceiver();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.back_layout){
            finish();
        }else if(v.getId() == R.id.check_history){
            // Hiding the link keeps it from being tapped again while the history section is
            // showing, so the history request is normally sent once.
            checkHistory.setVisibility(View.GONE);
            voteHistory.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.GONE);
            requestData(1);
        }
    }

	private void initReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A reload happens only for this action with isVoteSuccess true; a missing extra
				// reads as false. Only the current list (tag 0) is reloaded, not the history grid.
				if (intent.getAction().equals("com.android.vote.success")) {
					boolean isVoteSuccess = intent.getBooleanExtra("isVoteSuccess", false);
					if (isVoteSuccess) {
						requestData(0);
					}
				}
			}
		};
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.android.vote.success");
		registerReceiver(receiver, mFilter);
		isReceiver = true;
	}

    /**
     * tag picks the target list: 1 adds ext1=1 to the form and fills mData1 and gridView1, while
     * any other value fills mData and gridView. The user is read from MyApplication each call, and
     * the token goes both in a header and in the form.
     */
    private void requestData(final int tag) {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());

        paraMap.addFormDataPart("loginToken",MyApplication.getUser_2().getLoginToken());
        paraMap.addFormDataPart("schoolClassId", MyApplication.getUser_2().getStudent().getClassId());
        paraMap.addFormDataPart("userId", MyApplication.getUser_2().getUniqueId());
        if (tag==1) {
            paraMap.addFormDataPart("ext1", 1);
        }
        String requestUrl = HttpAgent.getUrl(Api.QUERY_VOTEINTERACTION);

        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    System.out.println("-------投票------------"+jsonObject);
                    // The array is expected under object.object. If either level is missing, the
                    // resulting exception is thrown inside this try and handled by the catch
                    // below.
                    JSONArray array = jsonObject.getJSONObject("object").getJSONArray("object");
                    if(tag == 1){
                        mData1.clear();
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            // Each element is turned back into a JSON string and parsed with Gson
                            // into a VoteInterActionVo.
                            VoteInterActionVo info = HttpAgent.getGson().fromJson(o.toString(),VoteInterActionVo.class);
                            mData1.add(info);
                        }
                        // A new VoteAdapter1 is attached on every history response, whereas the
                        // current grid keeps its first adapter.
                        adapter1 = new VoteAdapter1();
                        gridView1.setAdapter(adapter1);
                    }else{
                        mData.clear();
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            VoteInterActionVo info = HttpAgent.getGson().fromJson(o.toString(),VoteInterActionVo.class);
                            mData.add(info);
                        }
						// The grid and divider are only made visible here, never hidden. A later
						// reload that returns zero votes therefore leaves a visible grid with no
						// items.
						if(mData.size() >0){
							gridView.setVisibility(View.VISIBLE);
							lineView.setVisibility(View.VISIBLE);
						}


                        // The first response attaches the adapter. Later ones, such as a reload
                        // after the vote broadcast, only notify it, since the adapter reads the
                        // refilled mData.
                        if(adapter == null){
                            adapter = new VoteAdapter();
                            gridView.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // The scroll view stays hidden until the first successful parse of either
                    // list.
                    srcollView.setVisibility(View.VISIBLE);
                    DialogUtil.closeProgressDialog();
                }catch (Exception e){
                    // Any exception from parsing or list building ends here. The lists may then be
                    // partly filled, since they were cleared before the loop.
                    e.printStackTrace();
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(VoteActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                DialogUtil.closeProgressDialog();
                Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Renders mData in the current-votes grid; the item id is simply the position.
     */
    class VoteAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            VoteInterActionVo info = mData.get(position);
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(VoteActivity.this, R.layout.vote_item,null);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.release_name = (TextView) convertView.findViewById(R.id.release_name);
            holder.state_img = (ImageView) convertView.findViewById(R.id.state_img);
            holder.result_img = (ImageView) convertView.findViewById(R.id.result_img);

            // The status must be non-null because equals is called on it. Status "进行中" selects
            // ongoing_small, and any other status selects over_small. getIfChoose() above zero
            // then picks the voted icon. For example, another status with getIfChoose() 0 shows
            // over_small and not_vote_invalid.
            if(info.getVoteStatus().equals("进行中")){
                holder.state_img.setImageResource(R.drawable.ongoing_small);
                if(info.getIfChoose() > 0){
                    holder.result_img.setImageResource(R.drawable.voted);
                }else{
                    holder.result_img.setImageResource(R.drawable.note_vote);
                }
            }else{
                holder.state_img.setImageResource(R.drawable.over_small);
                if(info.getIfChoose() > 0){
                    holder.result_img.setImageResource(R.drawable.voted_invalid);
                }else{
                    holder.result_img.setImageResource(R.drawable.not_vote_invalid);
                }
            }
            holder.content.setText(info.getInteractionName());
            // The creator's name is appended after a fixed label.
            holder.release_name.setText("发布人   "+info.getCreatorName());
            return convertView;
        }

        class ViewHolder{
            TextView content;
            TextView release_name;
            ImageView state_img;
            ImageView result_img;
        }
    }

    private VoteAdapter1 adapter1;
    /**
     * Renders mData1 with the same item layout and icon rules as VoteAdapter, so a change to one
     * should usually be mirrored in the other.
     */
    class VoteAdapter1 extends BaseAdapter{

        @Override
        public int getCount() {
            return mData1.size();
        }

        @Override
        public Object getItem(int i) {
            return mData1.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            VoteInterActionVo info = mData1.get(position);
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(VoteActivity.this, R.layout.vote_item,null);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.release_name = (TextView) convertView.findViewById(R.id.release_name);
            holder.state_img = (ImageView) convertView.findViewById(R.id.state_img);
            holder.result_img = (ImageView) convertView.findViewById(R.id.result_img);

            if(info.getVoteStatus().equals("进行中")){
                holder.state_img.setImageResource(R.drawable.ongoing_small);
                if(info.getIfChoose() > 0){
                    holder.result_img.setImageResource(R.drawable.voted);
                }else{
                    holder.result_img.setImageResource(R.drawable.note_vote);
                }
            }else{
                holder.state_img.setImageResource(R.drawable.over_small);
                if(info.getIfChoose() > 0){
                    holder.result_img.setImageResource(R.drawable.voted_invalid);
                }else{
                    holder.result_img.setImageResource(R.drawable.not_vote_invalid);
                }
            }
            holder.content.setText(info.getInteractionName());
            holder.release_name.setText("发布人   "+info.getCreatorName());
            return convertView;
        }

        class ViewHolder{
            TextView content;
            TextView release_name;
            ImageView state_img;
            ImageView result_img;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields; the receiver is then unregistered and the flag reset, so a
        // second call does nothing.
        ButterKnife.unbind(this);
        if(isReceiver && receiver != null){
            unregisterReceiver(receiver);
            isReceiver = false;
        }
    }
}
