/*
 * Registers a student account and can then log straight in with it. The activity receives a class
 * list from its intent, and the user picks a class through UpdateInformationActivity. The user
 * also enters a name, an account and a password twice. A text watcher enables the next button once
 * all four fields are non-empty and a class is chosen. Clicking it checks the password length and
 * that the two entries match, then posts the registration with an MD5 hex of the password and
 * swaps the register layout for the success layout. The to_classroom action logs in with the same
 * account and password, saves type-1 users and opens MainActivity, returning result 500 to the
 * caller, or 400 on back.
 */
package com.jalnorio.college.student.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.jalnorio.college.student.bean.ClassItem;
import com.jalnorio.college.student.bean.UserInfo;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.MyTextUtils;
import com.jalnorio.college.student.utils.StringUtil;
import com.jalnorio.college.student.view.CustomDialog;

import java.util.ArrayList;

public class SettingPasswordActivity extends SwipeBackActivity{

	@Bind(R.id.title_tv)
	TextView mTitle;

	@Bind(R.id.user_name)
	EditText username;

	@Bind(R.id.password)
	EditText password;

	@Bind(R.id.confirm_password)
	EditText confirmPassword;

	@Bind(R.id.next_step)
	TextView nextStep;

	@Bind(R.id.class_name)
	TextView className;

	@Bind(R.id.register_layout)
	LinearLayout registerLayout;

	@Bind(R.id.success_layout)
	LinearLayout successLayout;

	@Bind(R.id.account)
	EditText account;

	/**
	 * Trimmed copies of the inputs, refreshed by textWatcher after every edit; onClick,
	 * setPassword and login read these rather than the views.
	 */
	private String usernameStr;
	private String passwordStr;
	private String confirmPasswordStr;
	private String accountStr;

	/**
	 * Class options passed in under "classInfomations"; forwarded to the class picker and indexed
	 * by position when registering.
	 */
	private ArrayList<ClassItem> classList;

	/**
	 * Index into classList of the chosen class; -1 means none chosen yet, which keeps the next
	 * button disabled.
	 */
	private int position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_password);
		ButterKnife.bind(this);
		initData();
	}

	private void initData() {
		mTitle.setText("请设置您的密码");
		setOnClickListener(R.id.back_iv,R.id.next_step,R.id.to_classroom,R.id.class_name);
		username.addTextChangedListener(textWatcher);
		password.addTextChangedListener(textWatcher);
		confirmPassword.addTextChangedListener(textWatcher);
		account.addTextChangedListener(textWatcher);
		classList = (ArrayList<ClassItem>) getIntent().getSerializableExtra("classInfomations");
	}

	/**
	 * EditText监听器
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Ignores s and rereads all four fields, so one watcher serves every EditText and can
			// also be called with null from onActivityResult.
			usernameStr = username.getText().toString().trim();
			passwordStr = password.getText().toString().trim();
			confirmPasswordStr = confirmPassword.getText().toString().trim();
			accountStr = account.getText().toString().trim();
			// Only checks for empty fields and a chosen class. For example, name "A", account
			// "a1", password "abc" and confirmation "x" with position 0 still enable the button;
			// length and matching are checked on click.
			if(!StringUtil.isEmpty1(passwordStr) &&
					!StringUtil.isEmpty1(usernameStr) &&
					!StringUtil.isEmpty1(confirmPasswordStr) &&
					!StringUtil.isEmpty1(accountStr) &&
					position != -1){
				nextStep.setBackgroundResource(R.drawable.corner_green_stroke_bg);
				nextStep.setEnabled(true);
			}else{
				nextStep.setBackgroundResource(R.drawable.corner_gray_bg);
				nextStep.setEnabled(false);
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.next_step:
				String classNameStr = className.getText().toString().trim();
				if(StringUtil.isEmpty1(classNameStr)){
					showToast("请选择班级");
				}else if(StringUtil.isEmpty1(usernameStr)){
					showToast("请输入您的姓名");
				}else if(StringUtil.isEmpty1(usernameStr)){
					showToast("请输入您的姓名");
				}else if(passwordStr.length() < 6 || passwordStr.length() > 50){
					showToast("密码长度不正确");
				}else if(!passwordStr.equals(confirmPasswordStr)){
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage("输入的两次密码不一致！");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}else{
					// The progress dialog is closed by setPassword's callbacks on success, on
					// error and on network failure.
					DialogUtil.showProgressDialog(this, "设置中...");
					setPassword();
				}
				break;
			case R.id.class_name:
				// Passes the current position so the picker can start from the existing choice;
				// the answer returns through onActivityResult.
				Intent intent = new Intent(this,UpdateInformationActivity.class);
				intent.putExtra("classInfomations",classList);
				intent.putExtra("position",position);
				startActivityForResult(intent, 121);
				break;
			case R.id.to_classroom:
				login();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code 212 is checked, not request code 121. A missing "position" extra
		// keeps the old index.
		if(resultCode == 212 && data != null){
			position = data.getIntExtra("position",position);
			className.setText(classList.get(position).schoolClassName);
			// Picking a class edits no text field, so the watcher is run by hand to re-evaluate
			// the next button.
			textWatcher.afterTextChanged(null);
		}
	}

	private void setPassword(){
		// String.getBytes() with no argument uses the platform default charset, so the hash is of
		// those bytes in hex.
		String md5Password = MyTextUtils.secretMd5HexStr(passwordStr.getBytes());
		RequestParams paraMap = new RequestParams(this);
		// position is not -1 here, because the next button is only enabled when a class has been
		// chosen.
		ClassItem classItem = classList.get(position);
		paraMap.addFormDataPart("schoolStageId", classItem.stageId);//学期
		paraMap.addFormDataPart("underClass", classItem.schoolClassId);//班级id
		paraMap.addFormDataPart("password", md5Password);//密码
		paraMap.addFormDataPart("realName", usernameStr);//姓名
		paraMap.addFormDataPart("userName", accountStr);//账号
		paraMap.addFormDataPart("schoolId", classItem.schoolId);//学校id
		String requestUrl = HttpAgent.getUrl(Api.REGISTER);
		HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {

			@Override
			protected void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try {
					// Expects an envelope whose "object" holds a boolean "success" and, on
					// rejection, a "tips" message shown as a toast.
					JSONObject object = jsonObject.getJSONObject("object");
					boolean success = object.getBoolean("success");
					if(success){
						registerLayout.setVisibility(View.GONE);
						successLayout.setVisibility(View.VISIBLE);
					}else{
						String tips = object.getString("tips");
						if(tips != null){
							showToast(tips);
						}
					}
					// Closed on both branches and again in the catch, so a malformed response does
					// not leave the dialog open.
					DialogUtil.closeProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtil.closeProgressDialog();
					showToast("设置失败");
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

	private void login(){
		// Uses getBaseUrl rather than getUrl and sends the registered account and the same MD5 hex
		// password.
		String url = HttpAgent.getBaseUrl(Api.LOGIN_URL);
		String md5Password= MyTextUtils.secretMd5HexStr(passwordStr.getBytes());
		RequestParams params = new RequestParams(this);
		params.addFormDataPart("password", md5Password);
		params.addFormDataPart("username", accountStr);
		HttpRequest.post(url, params, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try {
					JSONObject object = jsonObject.getJSONObject("object");
					boolean isLogin = object.getBoolean("success");
					if(isLogin){
						JSONObject info = object.getJSONObject("object");
						String domianStr = info.getString("domain");
						// Keeps the domain up to its first dot: "abc.def.ghi" becomes "abc", and a
						// domain without a dot is kept whole.
						int index = domianStr.indexOf(".");
						if (index >= 0) {
							domianStr = domianStr.substring(0,index);
						}
						UserInfo userInfo = HttpAgent.getGson().fromJson(info.toString(), UserInfo.class);
						userInfo.setDomianName(domianStr);
						// Only userType 1 is stored and taken to MainActivity; any other type, or
						// success false, ends here with no message.
						if(userInfo.getUserType() == 1){
							userInfo.setPsw(passwordStr);
							MyApplication.setUser(userInfo);
							CookiesSP.getInstance().save(userInfo);
							startActivity(MainActivity.class);
							// Result 500 tells the launching activity that login finished, before
							// this screen closes.
							setResult(500);
							finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("网络异常,登录失败");
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				showToast("网络异常,登录失败");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				DialogUtil.closeProgressDialog();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Result 400 is set before the base handling so the caller sees it when this screen closes
		// on back.
		setResult(400);
		super.onBackPressed();
		finish();
	}

}
