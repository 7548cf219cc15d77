/*
 * Shows the user's sign-in record as a month calendar that marks signed days, plus a ranking of
 * classmates by sign-in count. onCreate binds views, sets the title, wires the left and right
 * arrows to month paging, shows a progress dialog and posts one request. The success callback
 * parses a UserSignResult, fills the ranking list or the empty view, and turns each of the user's
 * sign times into a "yyyy-MM-dd" string. onFinish then closes the dialog, scrolls the page and
 * hands those strings to the calendar. signUserList and signList are shared between the callback,
 * onFinish and the adapter.
 */
package com.jalnorio.college.student.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.SignDate;
import com.jalnorio.college.student.bean.SignUser;
import com.jalnorio.college.student.bean.UserSignResult;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.view.MonthDateView;
import com.jalnorio.college.student.view.MyListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Headers;

public class ClockRecordActivity extends SwipeBackActivity{
    @Bind(R.id.title_tv)
    TextView mTittle;
    @Bind(R.id.iv_left)
    LinearLayout ivLeft;
    @Bind(R.id.iv_right)
    LinearLayout ivRight;
    @Bind(R.id.date_text)
    TextView dateText;
    @Bind(R.id.monthDateView)
    MonthDateView monthDateView;
    @Bind(R.id.ranking_listView)
    MyListView rankingListView;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.empty_view)
    LinearLayout emptyView;
    private MyAdapter adapter;
    /**
     * Set by the success callback; MyAdapter reads rows and the count from it.
     */
    private  ArrayList<SignUser> signUserList;
    /**
     * Keeps only the day, so any two sign times on the same local day give the same string.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Filled in onSuccess and read in onFinish, which runs after it.
     */
    private List<String> signList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_record);
        ButterKnife.bind(this);
        // Views and listeners are set up before the request, so the callbacks can use them.
        init();
        // Closed in onFinish, and also in onFailure.
        DialogUtil.showProgressDialog(this, "数据加载中...");
        requestData();
    }

    private void init() {
        mTittle.setText("打卡记录");
        setOnClickListener(R.id.back_iv);
        monthDateView.setTextView(dateText);
        // The arrows only forward to MonthDateView, which pages its own month.
        setOnlistener();
    }

    private void setOnlistener() {
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the calendar back one month.
                monthDateView.onLeftClick();
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the calendar forward one month.
                monthDateView.onRightClick();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the base handling runs; back_iv was registered with it in init.
        super.onClick(v);
    }

    public void requestData() {
        RequestParams paraMap = new RequestParams(this);
        // The token is sent both as a header and as a form field.
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        String requestUrl = HttpAgent.getUrl(Api.QUERY_SINGN);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    // The payload sits two levels deep, under object and then object again.
                    JSONObject object = jsonObject.getJSONObject("object").getJSONObject("object");
                    UserSignResult vo = HttpAgent.getGson().fromJson(object.toString(), UserSignResult.class);
                    // If the rank list is null, size() throws; the catch below prints the error
                    // and leaves both signList and the list views as they were.
                    signUserList = vo.getRankList();
                    // An empty ranking hides the list and shows the empty view instead.
                    if(signUserList.size()==0){
                        rankingListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        rankingListView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // The adapter reads signUserList directly, so it is created only after
                        // that list is set.
                        adapter = new MyAdapter();
                        rankingListView.setAdapter(adapter);
                    }
                    ArrayList<SignDate> signDates = vo.getMySignDate();

                    // Each creation time in epoch milliseconds becomes a local date string; two
                    // signs on one day add the same string twice.
                    for (SignDate signDate : signDates) {
                        Long createTime = signDate.getCreateTime();
                        Date date = new Date(createTime);
                        String signTime = dateFormat.format(date);
                        signList.add(signTime);
                    }
                } catch (Exception e) {
                    // A parse error is only printed; onFinish still runs and closes the dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Here and in onFinish the dialog is closed.
                DialogUtil.closeProgressDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                DialogUtil.closeProgressDialog();
                // The list is made non-focusable, then the ScrollView is moved to y = 20.
                rankingListView.setFocusable(false);
                scrollView.smoothScrollTo(0,20);
                // The calendar is only given the sign days when at least one exists.
                if(signList.size()>0){
                    monthDateView.setSelectSign(signList);
                }
            }
        });
    }

    /**
     * Ranking adapter that reuses rows: the child views are looked up once and kept in a
     * ViewHolder stored as the row's tag.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a new row pays for inflation and findViewById; a recycled row gets its holder
            // back from the tag.
            if(convertView==null){
                holder = new ViewHolder();
                convertView = View.inflate(ClockRecordActivity.this, R.layout.student_sign_item, null);
                holder.head = (RoundedImageView) convertView.findViewById(R.id.user_head);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.ranking = (TextView) convertView.findViewById(R.id.ranking);
                holder.times = (TextView) convertView.findViewById(R.id.times);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
                // Positions 0 to 2 show medal drawables with the text cleared. Later rows get a
                // transparent background and the rank, so position 3 shows " 4". Both branches set
                // background and text, so a recycled row keeps nothing from its last use.
                if(position==0){
                    holder.ranking.setBackgroundResource(R.drawable.champion_icon);
                    holder.ranking.setText("");
                }else if(position==1){
                    holder.ranking.setBackgroundResource(R.drawable.second_icon);
                    holder.ranking.setText("");
                }else if(position==2){
                    holder.ranking.setBackgroundResource(R.drawable.third_icon);
                    holder.ranking.setText("");
                }else{
                    holder.ranking.setBackgroundColor(Color.TRANSPARENT);
                    holder.ranking.setText(" "+(position+1));
                }
            SignUser info = signUserList.get(position);
            holder.name.setText(info.getRealName());
            // The count is padded with spaces and followed by "次"; a count of 5 shows "   5次   ".
            holder.times.setText("   "+info.getCount()+"次   ");
            String imgName = info.getPhotoUrl();
            imgName = encodeStr(imgName);
            // Same URL pattern as the head grid in CheckTestStateActivity; a null photo path is
            // joined in as the text "null".
            String url = "http://cloud-storage.example/api/downloadbyte?token="+
                    MyApplication.getUser_2().getCloudAccountToken()+"&path="+imgName;
            // Loaded asynchronously; default_user4 is shown if the load fails.
            Glide.with(getContext())
                    .load(url)
                    .error(R.drawable.default_user4)
                    .into(holder.head);
            return convertView;
        }

        class ViewHolder {
            public RoundedImageView head;
            public TextView name;
            public TextView ranking;
            public TextView times;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return signUserList.get(position);
        }

        @Override
        public int getCount() {
            return signUserList.size();
        }
    }

    /**
     * Same rule as in CheckTestStateActivity: the whole name is URL-encoded as UTF-8. A null name
     * comes back as null.
     */
    private String encodeStr(String imgName) {
        if (imgName == null) {
            return null;
        }
        try {
            // The whole name is encoded, spaces as "+" and "/" as "%2F".
            imgName = URLEncoder.encode(imgName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On this exception the name is returned unencoded.
            e.printStackTrace();
        }
        return imgName;
    }
}
