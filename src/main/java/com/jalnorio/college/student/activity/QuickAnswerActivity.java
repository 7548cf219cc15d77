/*
 * Shows a race screen where the user taps an animated hand to join a race, followed by either a
 * ranking of racers or a shaking clock. onCreate binds views and reads the room extras, then
 * either renders race info passed in the intent or starts the hand animation. It then registers a
 * broadcast receiver that feeds later race updates into showMember. A tap posts the user's id from
 * a background thread through quickAnswer, and the reply becomes a message code (1 accepted, 0
 * rejected, 2 error) that the main-thread handler turns into a toast and, on failure, re-arms the
 * hand. One objectAnimator field holds whichever animation is running, so each caller stops it
 * before starting another.
 */
package com.jalnorio.college.student.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.UserInfo;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.view.MyGridView1;
import com.jalnorio.college.student.websocket.Racer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickAnswerActivity extends SwipeBackActivity {


    /**
     * Most recently created instance, returned by getInstance. onDestroy clears it only while it
     * still points to this instance, so destroying an older screen does not clear a newer one.
     */
    public static QuickAnswerActivity activity;
    @Bind(R.id.left_title)
    TextView leftTitle;
    @Bind(R.id.titleTv)
    TextView tittle;
    /**
     * Racers from the latest update, in the order the update lists them. MemberAdapter reads this
     * list directly, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<Racer> raceList = new ArrayList<>();
    private MemberAdapter adapter;
    @Bind(R.id.quick_answer)
    ImageView handImage;
    @Bind(R.id.quick_result)
    TextView quickResult;
    @Bind(R.id.quick_layout)
    RelativeLayout quickLayout;
    @Bind(R.id.clock)
    ImageView clockImage;
    @Bind(R.id.clock_layout)
    RelativeLayout clockLayout;
    @Bind(R.id.gridview)
    MyGridView1 gridView;
    @Bind(R.id.gridview_layout)
    LinearLayout gridLayout;
    /**
     * Shared by zhuanQuanQuan and tada, each of which overwrites it with a new infinitely
     * repeating animator. stopAnimation must run on it first, or the old animator keeps running
     * with nothing left to end it.
     */
    private ObjectAnimator objectAnimator;
    /**
     * Set once the receiver is registered, so onDestroy unregisters only a receiver that was
     * registered.
     */
    private boolean isReceiver;
    private BroadcastReceiver receiver;
    private String jid;
    private String roomJID;
    private String roomName;
    /**
     * isConScreen is true from onCreate until onDestroy. isConRace becomes true when the server
     * rejects a join (handler code 0) and false on a "begin" update; while it is true, an update
     * that leaves this user out opens NoQuickActivity.
     */
    public static boolean isConScreen = false;
    public static boolean isConRace = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_answer);
        ButterKnife.bind(this);
        activity = this;
        isConScreen = true;
        // jid stays null when no user is stored; the request then sends senderUsername=null, and
        // no racer matches in showMember.
        UserInfo user = MyApplication.getUser_2();
        if (user != null) {
            jid = user.getUniqueId();
        }
        roomJID = getIntent().getStringExtra("roomJid");
        roomName = getIntent().getStringExtra("naturalName");
        tittle.setText(roomName);
        // A non-null tag means the launching intent already carries race info, so that info is
        // rendered instead of the idle tap prompt.
        String tag = getIntent().getStringExtra("tag");
        if (tag != null) {
            String raceInfo = getIntent().getStringExtra("raceInfo");
            showMember(raceInfo);
        } else {
            quickLayout.setVisibility(View.VISIBLE);
            zhuanQuanQuan(handImage);
            quickResult.setText("快点我抢答~");
        }
        setOnClickListener(R.id.back, R.id.quick_answer);

        initReceiver();
    }

    private void initReceiver() {
        this.receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A non-empty room extra replaces roomJID, and the payload then goes through the
                // same showMember path as the launch intent.
                if (intent.getAction().equals("race.receiver.action")) {
                    String room = intent.getStringExtra("room");
                    if (room != null && !"".equals(room)) {
                        roomJID = room;
                    }
                    String info = intent.getStringExtra("raceInfo");
                    showMember(info);
                }
            }
        };
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("race.receiver.action");
        registerReceiver(receiver, mFilter);
        isReceiver = true;
    }

    /**
     * Renders one race update. The literal "begin" resets the screen to the tappable hand.
     * Anything else is parsed as JSON whose students array is converted element by element into
     * Racer objects with Gson. A non-empty list shows the ranking grid, while an empty one shows
     * the shaking clock. Parse or conversion errors are printed and end the method at that point.
     */
    public void showMember(String info) {
        try {
            if ("begin".equals(info)) {

                quickLayout.setVisibility(View.VISIBLE);
                handImage.setClickable(true);
                // Ends any running animator before restarting the hand loop, because zhuanQuanQuan
                // replaces the shared field.
                stopAnimation(objectAnimator, handImage);
                zhuanQuanQuan(handImage);
                quickResult.setText("快点我抢答~");
                isConRace = false;
                gridLayout.setVisibility(View.GONE);
                clockLayout.setVisibility(View.GONE);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    JSONArray students = jsonObject.getJSONArray("students");
                    // raceList is refilled in place because the adapter keeps no copy; mList
                    // collects only the entries whose username equals jid.
                    raceList.clear();
                    ArrayList<Racer> mList = new ArrayList<>();
                    mList.clear();
                    if (students != null) {
                        for (int i = 0; i < students.length(); i++) {
                            Racer member = HttpAgent.getGson().fromJson(students.getJSONObject(i).toString(), Racer.class);
                            raceList.add(member);
                            if (member.getUsername().equals(jid)) {
                                mList.add(member);
                            }
                        }
                    }
                    // When this user is absent after a rejected join (isConRace), NoQuickActivity
                    // is opened; the ranking below is still updated.
                    if (mList == null || mList.size() == 0) {
                        if(isConRace) {
                            Intent intent = new Intent();
                            intent.setClass(this, NoQuickActivity.class);
                            startActivity(intent);
                        }


                    }

                    if (raceList != null && raceList.size() > 0) {
                        // The adapter is created on the first non-empty update; later updates only
                        // notify it, since it reads raceList directly.
                        if (adapter == null) {
                            adapter = new MemberAdapter();
                            gridView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        clockLayout.setVisibility(View.GONE);
                        quickLayout.setVisibility(View.GONE);
                        gridLayout.setVisibility(View.VISIBLE);
                        stopAnimation(objectAnimator, handImage);

                    } else {
                        // For example, {"students":[]} ends here, hiding the hand and the grid and
                        // shaking the clock.
                        quickLayout.setVisibility(View.GONE);
                        gridLayout.setVisibility(View.GONE);
                        clockLayout.setVisibility(View.VISIBLE);
                        stopAnimation(objectAnimator, handImage);
                        shake(clockImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取实例
     */

    public static synchronized QuickAnswerActivity getInstance() {
        return QuickAnswerActivity.activity;
    }


    /**
     * Moves the view around a loop. The five evenly spaced values put it at (0,0), (15,-15),
     * (30,0), (15,15) and back to (0,0) at 0, 250, 500, 750 and 1000 ms, repeating until
     * stopAnimation or onDestroy ends it.
     */
    @SuppressLint("NewApi")
    public void zhuanQuanQuan(View view) {

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", 0, 15, 30, 15, 0);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 0, -15, 0, 15, 0);
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
    }


    public void shake(View view) {
        tada(view, 1f);
    }

    /**
     * Rocks the view's rotation. With shakeFactor 1 it swings between -3 and 3 degrees on
     * keyframes every tenth of the 1000 ms cycle, starting and ending at 0 so each repeat joins
     * smoothly. It repeats forever and replaces the shared objectAnimator.
     */
    @SuppressLint("NewApi")
    public void tada(View view, float shakeFactor) {
        PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -3f * shakeFactor),
                Keyframe.ofFloat(.2f, -3f * shakeFactor),
                Keyframe.ofFloat(.3f, 3f * shakeFactor),
                Keyframe.ofFloat(.4f, -3f * shakeFactor),
                Keyframe.ofFloat(.5f, 3f * shakeFactor),
                Keyframe.ofFloat(.6f, -3f * shakeFactor),
                Keyframe.ofFloat(.7f, 3f * shakeFactor),
                Keyframe.ofFloat(.8f, -3f * shakeFactor),
                Keyframe.ofFloat(.9f, 3f * shakeFactor),
                Keyframe.ofFloat(1f, 0f));
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhRotate);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
    }

    /**
     * end() jumps the animator to its final values, which for both animations here are the resting
     * pose (translation 0, rotation 0). A null animator does nothing.
     */
    @SuppressLint("NewApi")
    public void stopAnimation(ObjectAnimator objectAnimator, View view) {
        if (objectAnimator != null) {
            objectAnimator.end();
            view.clearAnimation();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The clickable flag guards against repeated taps: it is cleared before the request
        // starts, and only the handler's failure codes set it back.
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.quick_answer) {
            if (handImage.isClickable()) {
                handImage.setClickable(false);
                // The request runs off the main thread because Android forbids network access
                // there; the outcome returns to the UI as a handler message.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A result that is not JSON, such as the empty string quickAnswer
                            // returns when its request fails, makes the JSONObject constructor
                            // throw, so a timeout ends in message 2.
                            String result = quickAnswer();
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        }
                    }
                }).start();

                quickResult.setText("你手真快,请耐心等待~");
                stopAnimation(objectAnimator, handImage);
            }
        }
    }

    /**
     * Sends senderUsername=<jid> as the body to the race join path and returns the response lines
     * joined without separators. Connect and read each time out after 3000 ms. Any failure is
     * printed instead of thrown, and whatever was read so far is returned, often the empty string.
     */
    public String quickAnswer() throws Exception {
        String url = Api.WEBSOCKET_URL + "/websocket/app/race/join";
        String params = "senderUsername=" + jid;
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");

            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(params);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //使用finally块来关闭输出流、输入流
        finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can touch
     * views. Codes 0 and 2 re-arm the hand and restart its loop; code 1 leaves it disabled.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After onDestroy, ButterKnife.unbind has nulled the views, so a late message is
            // dropped here.
            if (handImage == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Records the lost attempt, so a later update without this user opens
                    // NoQuickActivity.
                    isConRace=true;
                    Toast.makeText(activity,"抢答不成功,请重新抢答",Toast.LENGTH_SHORT).show();
                    handImage.setClickable(true);
                    stopAnimation(objectAnimator, handImage);
                    zhuanQuanQuan(handImage);
                    quickResult.setText("快点我抢答~");
                    break;
                case 1:
                    Toast.makeText(activity,"恭喜你抢到了~",Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(QuickAnswerActivity.this, "网络连接超时,抢答不成功", Toast.LENGTH_SHORT).show();
                    handImage.setClickable(true);
                    stopAnimation(objectAnimator, handImage);
                    zhuanQuanQuan(handImage);
                    quickResult.setText("快点我抢答~");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    @SuppressLint("NewApi")
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        isConScreen = false;
        if (activity == this) {
            activity = null;
        }
        if (isReceiver && receiver != null) {
            unregisterReceiver(receiver);
            isReceiver = false;
        }
        // Cancelling stops the infinitely repeating animator so it no longer drives an unbound
        // view.
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
        // Drops results the worker thread already posted; handleMessage ignores any that arrive
        // after unbind.
        handler.removeCallbacksAndMessages(null);

    }


    /**
     * Displays raceList in list order, so position 0 is the first racer in the update. The first
     * three rows get the head_num1 to head_num3 badges, and every later row gets head_num4.
     */
    class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return raceList.size();
        }

        @Override
        public Object getItem(int i) {
            return raceList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            Racer info = raceList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(QuickAnswerActivity.this, R.layout.quick_answer_item, null);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The child views are looked up on every call, for new and recycled rows alike, so the
            // holder fields are always set before use.
            holder.serial_iv = (ImageView) convertView.findViewById(R.id.serial_iv);
            holder.serial_number = (TextView) convertView.findViewById(R.id.serial_number);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.useTime = (TextView) convertView.findViewById(R.id.use_time);
            if (1 == position + 1) {
                holder.serial_iv.setImageResource(R.drawable.head_num1);
            } else if (2 == position + 1) {
                holder.serial_iv.setImageResource(R.drawable.head_num2);

            } else if (3 == position + 1) {
                holder.serial_iv.setImageResource(R.drawable.head_num3);
            } else {
                holder.serial_iv.setImageResource(R.drawable.head_num4);
            }
            holder.serial_number.setText(String.valueOf(position + 1));

            holder.userName.setText(info.getName());
            // The value is treated as milliseconds and divided by 1000; for example, 2350 shows as
            // 2.35 followed by the seconds suffix.
            float time = info.getTimeConsuming().longValue();
            holder.useTime.setText(time / 1000f + "秒");

            return convertView;
        }

        class ViewHolder {
            ImageView serial_iv;
            TextView serial_number;
            TextView userName;
            TextView useTime;
        }
    }
}
