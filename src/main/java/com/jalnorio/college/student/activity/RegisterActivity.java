/*
 * Registration screen that takes a phone number and enables the next-step button only while the
 * trimmed input is 11 characters long. Tapping the button posts the number to the phone-validation
 * endpoint. A true success flag turns the returned array into ClassItem objects passed to
 * SettingPasswordActivity, which is started for a result, while a false flag shows a dialog saying
 * the teacher account does not exist. Network failures show a toast. When a started screen
 * returns, its result code decides whether this screen closes.
 */
package com.jalnorio.college.student.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.ClassItem;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.StringUtil;
import com.jalnorio.college.student.view.CustomDialog;

import java.util.ArrayList;

public class RegisterActivity extends SwipeBackActivity {

	@Bind(R.id.title_tv)
	TextView mTitle;
	@Bind(R.id.phone_et)
	EditText phoneEt;
	@Bind(R.id.next_step)
	TextView nextStep;

	/**
	 * Trimmed phone input, written only by the text watcher and read by the click handler and the
	 * validation request; null until the field is first edited.
	 */
	private String phone;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ButterKnife.bind(this);
		initData();
	}

	private void initData() {
		mTitle.setText("注册");
		setOnClickListener(R.id.back_iv, R.id.next_step);
		//手机号输入变化监听事件
		phoneEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String verificationCodeStr = phoneEt.getText().toString().trim();
				phone = phoneEt.getText().toString().trim();

				// Both strings hold the same trimmed text, and only its length is tested: 11
				// characters enables the green button, while blank input or 10 or 12 characters
				// greys it out and disables it.
				if (!StringUtil.isEmpty1(verificationCodeStr) && (phone.length() == 11)) {
					nextStep.setBackgroundResource(R.drawable.corner_green_stroke_bg);
					nextStep.setEnabled(true);
				} else {
					nextStep.setBackgroundResource(R.drawable.corner_gray_bg);
					nextStep.setEnabled(false);
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 500 is forwarded to this screen's own caller before closing; 400 closes without a
		// result; any other code keeps this screen open.
		if (resultCode == 500) {
			setResult(500);
			finish();
		} else if (resultCode == 400) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

			case R.id.next_step://注册

				if (phone.length() != 11) {
					showToast("请检查你输入正确的手机号码");
				} else {
					validatePhone();
				}
				break;
			default:
				break;
		}
	}

	private void validatePhone() {
		RequestParams paraMap = new RequestParams(this);
		paraMap.addFormDataPart("teacherPhoneNum", phone);
		String requestUrl = HttpAgent.getUrl(Api.VALIDATE_PHONE);
		HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try {
					// The success flag and the payload both sit under the 'object' key; any
					// missing key or wrong type drops into the catch, which only prints the trace.
					boolean success = jsonObject.getJSONObject("object").getBoolean("success");
					if (success) {
						JSONArray array = jsonObject.getJSONObject("object").getJSONArray("object");
						ArrayList<ClassItem> list = new ArrayList<ClassItem>();
						for (int i = 0; i < array.size(); i++) {
							ClassItem item = HttpAgent.getGson().fromJson(array.getJSONObject(i).toString(), ClassItem.class);
							list.add(item);
						}
						Intent intent = new Intent(RegisterActivity.this, SettingPasswordActivity.class);
						intent.putExtra("classInfomations", list);
						// Request code 666 is not checked in onActivityResult, which acts on the
						// result code alone.
						RegisterActivity.this.startActivityForResult(intent, 666);
					} else {
						showAlertDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 提示教师帐号不存在
	 */
	public void showAlertDialog() {
		final CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
		builder.setMessage("该教师帐号不存在！");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {


						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
