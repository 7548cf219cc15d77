/*
 * Shows one screen as either the about page or a feedback form, chosen by the "key" intent extra.
 * On submit, the form percent-encodes the trimmed text, and checkFeedback posts the login token to
 * one endpoint. On any success callback, addFeedback then posts the token, the text and a version
 * label to another endpoint, and success there shows a thank-you toast and closes the screen. A
 * network failure at either step shows a toast and leaves the screen open.
 */
package com.jalnorio.college.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.HttpAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 描述：关于我们 ；意见反馈
 */
public class AboutSettingActivity extends SwipeBackActivity {
    @Bind(R.id.title_tv)
    TextView mTitle;
    @Bind(R.id.opinion)
    EditText opinion;
    @Bind(R.id.opinion_layout)
    LinearLayout opinionLayout;
    @Bind(R.id.versions)
    TextView versions;
    @Bind(R.id.about_us)
    LinearLayout aboutusLayout;

    /**
     * Only "about_us" selects the about page, and any other non-null value selects the feedback
     * form.
     */
    private String key;
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_setting);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        key = getIntent().getStringExtra("key");
        versionName = getIntent().getStringExtra("version");

        // Requires the "key" extra, since a null key throws NullPointerException here.
        if (key.equals("about_us")) {// 关于我们
            aboutusLayout.setVisibility(View.VISIBLE);
            opinionLayout.setVisibility(View.GONE);
            mTitle.setText("关于我们");
            versions.setText("Version  " + versionName);
        } else {// 意见反馈
            opinionLayout.setVisibility(View.VISIBLE);
            aboutusLayout.setVisibility(View.GONE);
            mTitle.setText("反馈意见");
        }

        setOnClickListener(R.id.back_iv, R.id.submit_tv);
        // Clears the hint while the field has focus and restores it on leaving only when the
        // trimmed text is empty, so a field holding only spaces shows the hint again.
        opinion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    opinion.setHint(null);
                } else {
                    if (opinion.getText().toString().trim().equals("")) {
                        opinion.setHint("   输入您的建议......");
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.submit_tv:
                // Because of the trim, input made only of spaces counts as empty and is rejected.
                String content = opinion.getText().toString().trim();
                if (!"".equals(content)) {
                    try {
                        // Form-style percent-encoding in UTF-8, so "a b?" becomes "a+b%3F"; if the
                        // charset were refused, the raw text would be sent instead.
                        content = URLEncoder.encode(content, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    checkFeedback(content);
                } else {
                    Toast.makeText(getBaseContext(), "返馈意见不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Sends the token both as a header and as a form part; onSuccess does not inspect the
     * response, so every success callback goes on to addFeedback with the encoded content.
     */
    private void checkFeedback(final String content) {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        String requestUrl = HttpAgent.getUrl(Api.CHECK_FEED);

        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    addFeedback(content);
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "反馈建议失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(AboutSettingActivity.this, "网络异常,请检查网络", Toast
                        .LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Chooses the version label by user type: "version02" for type 2 and "version03" for any other
     * type.
     */
    private void addFeedback(String content) {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("answer", content);
        if (MyApplication.getUser_2().getUserType() == 2) {
            paraMap.addFormDataPart("version", "version02");
        } else {
            paraMap.addFormDataPart("version", "version03");
        }
        String requestUrl = HttpAgent.getUrl(Api.ADD_FEED);

        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // The screen closes only after this post succeeds, so a failed post keeps the
                    // typed text for another try.
                    Toast.makeText(getBaseContext(), "您的建议已收到，我们会继续努力！", Toast.LENGTH_SHORT).show();
                    finish();
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "反馈建议失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(AboutSettingActivity.this, "网络异常,请检查网络", Toast
                        .LENGTH_SHORT).show();
            }
        });
    }
}
