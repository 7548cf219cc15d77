/*
 * Shows a class roster in a grid, with total, online and offline counts, and a countdown label
 * driven by the host MainActivity. The roster is loaded by a POST request started from
 * onActivityCreated or initView. Later changes arrive as messages that MainActivity posts to the
 * Handler registered in onAttach. memberList is shared by the request callback, the handler and
 * ManAdapter, and is kept ordered with online members moved to the front and offline ones to the
 * end. Views are bound in onCreateView before the request starts and are unbound in onDestroyView,
 * so late handler messages must tolerate null view fields.
 */
package com.jalnorio.college.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.MainActivity;
import com.jalnorio.college.student.activity.RewardActivity;
import com.jalnorio.college.student.activity.VoteActivity;
import com.jalnorio.college.student.base.BaseFragment;
import com.jalnorio.college.student.bean.Member;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.view.ToastCommom;
import com.jalnorio.college.student.websocket.RoomInfo;
import com.jalnorio.college.student.websocket.user;

import java.util.ArrayList;
import java.util.Iterator;

public class ClassFragment extends BaseFragment {

    @Bind(R.id.reward_star)
    TextView rewardStar;
    @Bind(R.id.vote)
    TextView vote;
    @Bind(R.id.goto_class_tv)
    TextView goto_class_tv;//下课倒计时
    @Bind(R.id.all_student)
    TextView allStudent;
    @Bind(R.id.online_student)
    TextView onlineStudent;
    @Bind(R.id.offline_student)
    TextView offlineStudent;
    @Bind(R.id.gridview)
    GridView gridview;

    /**
     * Set only in onActivityCreated, and only if still null; initView and ManAdapter both depend
     * on it being set by then.
     */
    private Context mContext;
    private MainActivity mainActivity;
    private ManAdapter adapter;
    private ArrayList<Member> memberList;//班级成员
    private String name;
    private String roomJID;
    /**
     * Mirrored into MainActivity through setClass whenever it changes.
     */
    private boolean isClass;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a MainActivity, or this cast throws. The handler field is initialised
        // when the fragment is constructed, so it already exists when it is handed over here.
        mainActivity = (MainActivity) context;
        mainActivity.setHandler(handle);
    }

    /**
     * Built with no Looper argument, so it is tied to the looper of the thread that constructs the
     * fragment. Every roster and label change below runs on that thread.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 15://更新成员状态
                    // Only the first member with a matching jid is updated. An online member moves
                    // to index 0 and an offline one moves to the end. For example, [A on, B off, C
                    // off] with C going online becomes [C, A, B]. If no jid matches, the order is
                    // unchanged but the counts are still refreshed.
                    final Member m = (Member) msg.getData().getSerializable("member");
                    if (memberList != null && memberList.size() > 0) {
                        for (int i = 0; i < memberList.size(); i++) {
                            Member member = memberList.get(i);
                            String id = member.getJid();
                            if (!m.getJid().equals(id)) {
                                continue;
                            }
                            if (m.isOnline()) {
                                member.setOnline(m.isOnline());
                                // Removing and reinserting while indexing the list is harmless
                                // only because the loop breaks right after.
                                memberList.remove(member);
                                memberList.add(0, member);
                            } else {
                                member.setOnline(m.isOnline());
                                memberList.remove(member);
                                memberList.add(memberList.size(), member);
                            }
                            break;
                        }
                        // The online count is recomputed from scratch, so the three labels always
                        // agree with the list: 3 members with 2 online shows 3, 2 and 1.
                        int temp = 0;
                        for (Member member : memberList) {
                            if (member.isOnline()) {
                                temp++;
                            }
                        }
                        // Only allStudent is checked, on the basis that the binder nulls all view
                        // fields together.
                        if (allStudent != null) {
                            allStudent.setText("" + memberList.size());
                            onlineStudent.setText("" + temp);
                            offlineStudent.setText("" + (memberList.size() - temp));
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 11:
                    if (goto_class_tv != null) {
                        goto_class_tv.setText("上课");
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // The reset of ct and endTime waits one second and runs on a new Handler on
                    // the current looper. Messages removed in onDestroy do not include it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.ct = 0;
                            mainActivity.endTime = 0;
                        }
                    }, 1000);
                    break;
                case 12:
                    // The limit is 45 * 60 * 1000 = 2,700,000 ms. At or above it, every member is
                    // marked offline and endTime is zeroed, and the label is left unchanged
                    // because of the early return. Below it, 125,000 ms for example is shown as
                    // 00:02:05.
                    if (mainActivity.endTime >= 45 * 60 * 1000) {
                        if (memberList != null && memberList.size() > 0) {
                            for (Member member : memberList) {
                                member.setOnline(false);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        mainActivity.endTime = 0;
                        return;
                    }
                    String time = formatLongToTimeStr(mainActivity.endTime);
                    if(goto_class_tv != null){
                        goto_class_tv.setText(time);
                    }
                    break;
                case 13://正在上课
                    // A failing toast is caught so that isClass is still set and passed to the
                    // activity.
                    try {
                        ToastCommom toastCommom = ToastCommom.createToastConfig();
                        toastCommom.ToastShow(getContext(), "正在上课", R.drawable.go_class_bg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isClass = true;
                    mainActivity.setClass(isClass);
                    break;
                case 14://下课
                    // The label resets after one second, while isClass is cleared immediately.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (goto_class_tv != null) {
                                goto_class_tv.setText("上课");
                            }
                        }
                    }, 1*1000L);
                    isClass = false;
                    mainActivity.setClass(isClass);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getContentViewLayout() {
        return R.layout.activity_student;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The fields must be bound here, because the request callback started in onActivityCreated
        // writes to gridview and the count labels.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mainActivity = (MainActivity) getActivity();
        if(mContext == null){
            mContext = mainActivity;
        }
        mainActivity.showMenu = true;
        // Until this runs, memberList is null and the handler's member-status case does nothing.
        memberList = new ArrayList<>();//班级成员
        RoomInfo classInfo = mainActivity.getClassInfo();
        // With no class info, no request is made and the roster stays empty.
        if (classInfo != null) {
            name = classInfo.getNaturalName();
            roomJID = classInfo.getClassUuid();
            DialogUtil.showProgressDialog(mContext, "数据加载中...");
            requestData(roomJID);
        }
        // Clicks on these two ids are handled in onClick.
        setOnClickListener(R.id.reward_star, R.id.vote);
    }

    /**
     * "1" posts message 13, "2" posts message 14, and any other tag does nothing. A null tag
     * throws.
     */
    public void classReminder(String tag) {

        if (tag.equals("1")) {//上课
            handle.sendEmptyMessage(13);
        } else if (tag.equals("2")) {//下课
            handle.sendEmptyMessage(14);
        }
    }

    /**
     * 初始化控件
     *
     * @param mClassName 班级名字
     * @param mRoomJID   班级JID
     */
    public void initView(String mClassName, String mRoomJID) {

        // Unlike onActivityCreated, this keeps the existing memberList, which requestData then
        // clears. mContext must already be set by onActivityCreated for the progress dialog.
        name = mClassName;
        roomJID = mRoomJID;
        DialogUtil.showProgressDialog(mContext, "数据加载中...");
        requestData(roomJID);
    }

    @Override
    public void onClick(View v) {
        // classId is the part of roomJID before the first "@", so "abc@host" gives "abc", and a
        // JID with no "@" is passed whole. The vote screen receives only the class name.
        if (v.getId() == R.id.reward_star) {
            Intent intent = new Intent();
            intent.putExtra("classname", name);
            if (roomJID != null) {
                String[] namestr = roomJID.split("@");
                String classId = namestr[0];
                intent.putExtra("classId", classId);
            }
            intent.setClass(mainActivity, RewardActivity.class);
            this.startActivity(intent);
        } else if (v.getId() == R.id.vote) {
            Intent intent = new Intent();
            intent.putExtra("classname", name);
            intent.setClass(mainActivity, VoteActivity.class);
            this.startActivity(intent);
        }
    }

    /**
     * 请求班级成员数据
     *
     * @param roomJID 班级JID
     */
    private void requestData(String roomJID) {
        // The server's list is rebuilt into memberList, and then a new adapter and fresh counts
        // replace the old ones.
        RequestParams paraMap = new RequestParams(this);
        paraMap.addFormDataPart("classUuid", roomJID);
        HttpRequest.post(Api.WEBSOCKET_URL + "/websocket/room/member/show", paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    System.out.println("-----response----" + jsonObject);
                    JSONArray jsonArray = new com.alibaba.fastjson.JSONObject(jsonObject).getJSONArray("members");
                    // Clearing reuses the same list object that the handler and the old adapter
                    // read.
                    memberList.clear();
                    ArrayList<Member> onlineList = mainActivity.getOnlineList();
                    // Each member starts with the server's online flag. An online entry with the
                    // same jid in the activity's onlineList also marks it online and moves it to
                    // the front, so members [A, B] with B online there become [B, A]. An
                    // onlineList entry never marks a member offline.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        user user = HttpAgent.getGson().fromJson(jsonArray.getJSONObject(i).toString(), user.class);
                        Member member = new Member();
                        member.setJid(user.getUsername());
                        member.setName(user.getName());
                        member.setOnline(user.isOnline());
                        memberList.add(member);
                        String id = member.getJid();
                        if (onlineList != null && onlineList.size() > 0) {
                            for (Member mb : onlineList) {
                                if (!mb.getJid().equals(id)) {
                                    continue;
                                }
                                if (mb.isOnline()) {
                                    member.setOnline(mb.isOnline());
                                    // The loop walks jsonArray rather than memberList, so moving
                                    // the just-appended member is safe.
                                    memberList.remove(member);
                                    memberList.add(0, member);
                                }
                                break;
                            }
                        }
                    }
                    adapter = new ManAdapter();
                    gridview.setAdapter(adapter);
                    int temp = 0;
                    for (Member member : memberList) {
                        if (member.isOnline()) {
                            temp++;
                        }
                    }
                    allStudent.setText("" + memberList.size());
                    onlineStudent.setText("" + temp);
                    offlineStudent.setText("" + (memberList.size() - temp));
                    // The progress dialog is closed on success, on a parsing exception, and in
                    // onFailure.
                    DialogUtil.closeProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.closeProgressDialog();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(mainActivity,"网络不稳定,请重新进入课中互动",Toast.LENGTH_SHORT).show();
                DialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * Reads memberList directly, so every change to the list must be followed by
     * notifyDataSetChanged.
     */
    class ManAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final Member member = memberList.get(position);
            // Recycled rows reuse the ViewHolder stored in the tag instead of inflating and
            // looking up the views again.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.head_student_item, null);
                holder = new ViewHolder();
                holder.head = (ImageView) convertView.findViewById(R.id.user_head);
                holder.userName = (TextView) convertView.findViewById(R.id.userName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.head.setImageResource(0);
            // The avatar only reflects the online flag; each member row shows the online or
            // offline drawable and the name.
            if (member.isOnline()) {
                holder.head.setImageResource(R.drawable.online_photo);
            } else {
                holder.head.setImageResource(R.drawable.offline_photo);
            }
            holder.userName.setText(member.getName());
            return convertView;
        }

        class ViewHolder {
            ImageView head;
            TextView userName;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id follows the row's position rather than the member,
            // and ids shift when members are reordered.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return memberList.get(position);
        }

        @Override
        public int getCount() {
            return memberList.size();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls the view fields through the binder's unbind, which is why the handler guards
        // some view fields against null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogUtil.closeProgressDialog();
        // Passing null removes every pending message and callback queued on this handler.
        handle.removeCallbacksAndMessages(null);

    }

    /*毫秒数转为 时:分:秒 字符串*/
    private static String formatLongToTimeStr(Long l) {
        int hour = 0;
        int minute = 0;
        int second = l.intValue() / 1000;
        if (second >= 60) {
            minute = second / 60;         //取整
            second = second % 60;         //取余
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return (getTwoLength(hour) + ":" + getTwoLength(minute) + ":" + getTwoLength(second));
    }

    private static String getTwoLength(final int data) {
        // Pads single digits only, so 5 becomes "05" and 123 stays "123".
        return data < 10 ? "0" + data : "" + data;
    }
}
