/*
 * Reward screen for one class. It titles itself with the class name from the intent, shows a
 * progress dialog, and posts the token and id from MyApplication.getUser_2() together with the
 * class id to the reward endpoint. A successful response fills today's and the total reward counts
 * and refills the shared list, which RewardAdapter renders as a ranked list of names and counts.
 * The progress dialog is closed after every response, whether it succeeds, fails or cannot be
 * parsed. The back button finishes the screen.
 */
package com.jalnorio.college.student.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import com.jalnorio.college.student.bean.RewardInfo;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;

import java.util.ArrayList;

public class RewardActivity extends SwipeBackActivity {
    @Bind(R.id.left_title)
    TextView leftTittle;

    @Bind(R.id.today_reward)
    TextView todayRewardTv;

    @Bind(R.id.total_reward)
    TextView totalRewardTv;

    @Bind(R.id.class_reward_lv)
    ListView lv;

    private RewardAdapter adapter;

    /**
     * Backing data for RewardAdapter, which reads it directly; it is refilled in place so the
     * adapter keeps seeing the same list object.
     */
    ArrayList<RewardInfo> list = new ArrayList<RewardInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reward_stu);
        ButterKnife.bind(this);
        String className = getIntent().getStringExtra("classname");
        String classId = getIntent().getStringExtra("classId");
        // Without a classname extra, the layout's default title stays.
        if (className != null) {
            leftTittle.setText(className);
        }

        DialogUtil.showProgressDialog(this, "数据加载中...");
        requestRewardData(classId);
        setOnClickListener(R.id.back);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void requestRewardData(String classId) {
        RequestParams paraMap = new RequestParams(this);

        // The login token goes both as a header and as a form field; userId is added only when the
        // user has one.
        paraMap.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        paraMap.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        if (MyApplication.getUser_2().getUniqueId() != null) {
            paraMap.addFormDataPart("userId", MyApplication.getUser_2().getUniqueId());
        }
        paraMap.addFormDataPart("classId", classId);
        String requestUrl = HttpAgent.getUrl(Api.REWARD);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // Reward data is nested twice under 'object'; a false success flag leaves the
                    // views untouched but still closes the dialog.
                    JSONObject object = jsonObject.getJSONObject("object");
                    boolean success = object.getBoolean("success");

                    if (success) {
                        object = object.getJSONObject("object");
                        JSONObject totalReward = object.getJSONObject("totalReward");
                        System.out.println("---totalReward---" + totalReward);
                        RewardInfo totalInfo = HttpAgent.getGson().fromJson(totalReward.toString(), RewardInfo.class);
                        // For example, a total reward count of 12 displays as "12 颗".
                        totalRewardTv.setText(totalInfo.getRewardNum() + " 颗");


                        JSONObject todayReward = object.getJSONObject("todayReward");
                        System.out.println("---todayReward---" + todayReward);
                        RewardInfo todayInfo = HttpAgent.getGson().fromJson(todayReward.toString(), RewardInfo.class);
                        todayRewardTv.setText(todayInfo.getRewardNum() + " 颗");

                        JSONArray jsonArray = object.getJSONArray("classRewards");
                        System.out.println("----classRewards--" + jsonArray);
                        // Clearing first means a repeated request replaces the rows instead of
                        // appending to them.
                        list.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            RewardInfo info = HttpAgent.getGson().fromJson(jsonArray.getJSONObject(i).toString(), RewardInfo.class);
                            list.add(info);
                        }
                        // The first successful load creates and attaches the adapter; later loads
                        // only notify it, since it already reads list.
                        if (adapter == null) {
                            adapter = new RewardAdapter();
                            lv.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    DialogUtil.closeProgressDialog();

                } catch (Exception e) {
                    // A missing key or mismatched type is only printed; counts already set before
                    // the failing step stay on screen.
                    e.printStackTrace();
                    DialogUtil.closeProgressDialog();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                DialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * Shows list in order, so row position is the rank; each row holds a rank badge, a real name
     * and a reward count.
     */
    class RewardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            RewardInfo info = list.get(position);
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(RewardActivity.this, R.layout.reward_list_item, null);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The three views are looked up again on every call, for new and recycled rows alike,
            // then stored on the row's holder.
            holder.serial_number = (TextView) view.findViewById(R.id.serial_number);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.star_number = (TextView) view.findViewById(R.id.star_number);

            // Positions 0, 1 and 2 get the num1, num2 and num3 backgrounds; every later row uses
            // num4.
            if (1 == (position + 1))
                holder.serial_number.setBackgroundResource(R.drawable.num1);
            else if (2 == (position + 1))
                holder.serial_number.setBackgroundResource(R.drawable.num2);
            else if (3 == (position + 1))
                holder.serial_number.setBackgroundResource(R.drawable.num3);
            else holder.serial_number.setBackgroundResource(R.drawable.num4);

            // Subtracting -1 adds one, so position 0 shows rank "1" and position 3 shows "4".
            holder.serial_number.setText(String.valueOf(position - (-1)));
            // Each reward entry needs a user, since its real name is read without a null check.
            holder.name.setText(info.getUser().getRealName());
            holder.star_number.setText(info.getRewardNum() + "颗");

            return view;
        }

        class ViewHolder {
            TextView serial_number;
            TextView name;
            TextView star_number;
        }

    }
}
