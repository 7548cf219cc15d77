/*
 * Shows one homework or test passed in through the intent, together with the classmates who have
 * already submitted it. On create it posts the login token and examination id, then fills a grid
 * of avatars and names or shows an empty message whose wording depends on requestTag. Tapping
 * begin_answer fetches the server's current time, stores it on the homework and opens
 * HomeworkDetailActivity, sometimes flagged as overdue. That screen's result is passed back up or
 * ends this one. The list field is shared by the request callback, which fills it, and
 * HeadAdaptre, which reads it.
 */
package com.jalnorio.college.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.Homework;
import com.jalnorio.college.student.bean.HomeworkHead;
import com.jalnorio.college.student.bean.Score;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.view.MyGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Headers;

public class CheckTestStateActivity extends SwipeBackActivity {
    @Bind(R.id.not_reminder)
    TextView notReminder;
    @Bind(R.id.reminder)
    TextView reminder;
    @Bind(R.id.gridview)
    MyGridView gridview;
    @Bind(R.id.not_content)
    LinearLayout notContent;
    @Bind(R.id.content)
    LinearLayout content;
    /**
     * If this is "homework", the empty message uses homework wording; any other value, null
     * included, gets the test wording.
     */
    private String requestTag;
    /**
     * Filled only by requestData's success callback and read by HeadAdaptre by position.
     */
    private List<HomeworkHead> list;
    private HeadAdaptre adapter;
    private Homework homework;
    private Date beginDate;
    /**
     * Compared with the server time in getCurrentTime; it must be in the intent before
     * begin_answer is tapped.
     */
    private Date endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_state);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Must be present: setTitle and requestData dereference it straight away.
        homework = (Homework) intent.getSerializableExtra("homeworkInfo");
        requestTag = intent.getStringExtra("requestTag");
        beginDate = (Date) intent.getSerializableExtra("beginDate");
        endDate = (Date) intent.getSerializableExtra("endDate");
        setTitle(homework.getTitle());
        // Both ids go to the base class's click handling, which calls onClick below.
        setOnClickListener(R.id.back_iv, R.id.begin_answer);
        // Created before requestData so the callback and the adapter always find a list.
        list = new ArrayList<HomeworkHead>();
        requestData();
    }


    public void requestData() {
        RequestParams paraMap = new RequestParams(this);
        // The same token is sent both as a header and as a form field.
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        // Identifies the examination whose submitters are requested.
        paraMap.addFormDataPart("examinationId", homework.getExaminationArrangementId());
        String requestUrl = HttpAgent.getUrl(Api.GET_SUbMITED_USERS);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    // Each element of the "object" array is one classmate who has submitted.
                    JSONArray arr = jsonObject.getJSONArray("object");
                    if (arr.size() > 0) {
                        // The count goes into the message in a larger font; with 3 entries it
                        // reads "已经有 3 位小伙伴完成了…".
                        reminder.setText(Html.fromHtml("<font color='#9ea7ad'>已经有 </font>"
                                + "<big><font color='#68c04a'>" + arr.size()
                                + "</font></big>"
                                + "<font color='#9ea7ad'> 位小伙伴完成了，还不赶紧开始！</font>"));
                        // Cleared so that a second call doesn't append the same classmates again.
                        list.clear();
                        for (int i = 0; i < arr.size(); i++) {
                            // Each fastjson element is written back to text and parsed with Gson
                            // into a HomeworkHead.
                            HomeworkHead info = HttpAgent.getGson().fromJson(arr.getJSONObject(i).toString(), HomeworkHead.class);
                            list.add(info);
                        }
                        // A new adapter is set each time; it reads the shared list, so no data is
                        // handed to it.
                        adapter = new HeadAdaptre();
                        gridview.setAdapter(adapter);
                        content.setVisibility(View.VISIBLE);
                        notContent.setVisibility(View.GONE);
                    } else {
                        // requestTag only chooses the wording of the empty message.
                        if ("homework".equals(requestTag)) {
                            notReminder.setText("所有小伙伴都还没开始作业，赶紧抢第一个吧!");
                        } else {
                            notReminder.setText("所有小伙伴都还没开始测试，赶紧抢第一个吧!");
                        }
                        content.setVisibility(View.GONE);
                        notContent.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // A parse error is only printed; neither panel is toggled, so the layout keeps
                    // its initial visibility.
                    e.printStackTrace();
                }
            }

            // Nothing beyond the base handling runs here, so a failed request shows no message.
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Grid adapter over the shared list; each item's id is simply its position.
     */
    class HeadAdaptre extends BaseAdapter {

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
        public View getView(int i, View view, ViewGroup viewGroup) {
            HomeworkHead info = list.get(i);
            // A new row is inflated on every call; convertView is not reused.
            view = View.inflate(CheckTestStateActivity.this, R.layout.head_item, null);
            // While MyGridView.isOnMeasure is true, the row is returned without its avatar or name
            // filled in.
            if(!MyGridView.isOnMeasure) {
                RoundedImageView headImg = (RoundedImageView) view.findViewById(R.id.head_image);
                TextView userName = (TextView) view.findViewById(R.id.user_name);
                String imgName = info.getPhotoUrl();
                // The whole path is encoded, so "a b/c.jpg" is sent as "a+b%2Fc.jpg" inside the
                // path query parameter.
                imgName = encodeStr(imgName);
                // Built from the cloud account token of MyApplication.getUser_2() and the encoded
                // path; a null photo path is joined in as the text "null".
                String url = "http://cloud-storage.example/api/downloadbyte?token=" +
                        MyApplication.getUser_2().getCloudAccountToken()
                        + "&path=" + imgName;
                // Glide loads the image asynchronously and shows avatar1 if the load fails.
                Glide.with(getContext())
                        .load(url)
                        .error(R.drawable.avatar1)
                        .into(headImg);
                userName.setText(info.getRealName());
            }
            return view;
        }
    }

    /**
     * URL-encodes the whole name, so "/" becomes "%2F". A null name comes back as null.
     */
    private String encodeStr(String imgName) {
        if (imgName == null) {
            return null;
        }
        try {
            // URLEncoder turns spaces into "+" and every reserved character, "/" included, into
            // %XX escapes.
            imgName = URLEncoder.encode(imgName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On this exception the name is returned unencoded.
            e.printStackTrace();
        }
        return imgName;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.begin_answer:
                // The dialog stays up until getCurrentTime's callback closes it on success or
                // failure.
                DialogUtil.showProgressDialog(this, "数据加载中...");
                getCurrentTime();
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前系统时间
     */
    private void getCurrentTime() {
        RequestParams paraMap = new RequestParams(this);
        // A fixed address used directly, not built through HttpAgent.getUrl; no parameters are
        // sent.
        String url = "http://college-server.example/flipclass_sdk/sys/getCurrentTime";
        HttpRequest.post(url, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // Closed first, so the dialog is gone even if parsing below throws.
                    DialogUtil.closeProgressDialog();
                    JSONObject object = jsonObject.getJSONObject("object");
                    // When the inner success flag is false, nothing opens and no message is shown.
                    if (object.getBoolean("success")) {
                        // The server time in milliseconds is stored on the homework before the
                        // homework goes into the intent.
                        Long currentTime = object.getLong("object");
                        homework.setCurrentTime(currentTime);
                        // The same value is parsed again as a Date, only for the deadline
                        // comparison below.
                        Date currentDate = new Date(Long.valueOf(object.getString("object")));
                        Intent intent = new Intent(CheckTestStateActivity.this, HomeworkDetailActivity.class);
                        intent.putExtra("homeworkInfo", homework);
                        // Passes on the courseId this activity itself received.
                        intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                        // Once score is non-null and its workState is 0, the condition reduces to:
                        // work type "test" and (deadline reached or correctState not 0). With
                        // endDate at 10:00 and the server at 10:05 the difference is negative, so
                        // such a test is flagged.
                        Score score = homework.getScore();
                        // An unsubmitted test opens as overdue once the deadline has passed or it has a correction state
                        if ((endDate.getTime() - currentDate.getTime() <= 0
                                || score == null || score.getCorrectState() != 0
                                || score.getWorkState() != 0)
                                && ("test").equals(homework.getWorkType()) && score != null
                                && score.getWorkState() == 0) {
                            // Put only when true; otherwise the extra is absent.
                            intent.putExtra("overdue", true);
                        }
                        // The reply is handled in onActivityResult, which checks only resultCode,
                        // not this 100.
                        startActivityForResult(intent, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Shown when parsing the time response fails; the dialog is already closed.
                    showToast("服务器繁忙，请稍候再试");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                showToast("服务器繁忙，请稍候再试");
                // Both paths that end the request close the dialog opened in onClick.
                DialogUtil.closeProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 110 with data passes its "type" extra up to this activity's caller and finishes; 110
        // without data does nothing.
        if (resultCode == 110) {
            if (data != null) {
                Intent intent = new Intent();
                intent.putExtra("type", data.getStringExtra("type"));
                setResult(110, intent);
                finish();
            }
        } else if (resultCode == 111) {
            // 111 finishes without setting a result for the caller.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields through the binder's unbind.
        ButterKnife.unbind(this);
    }
}
