/*
 * Login screen. The entered name and password are posted to the login API, with the password
 * MD5-hashed, and a successful reply for a user of type 1 is stored as the current user and in
 * saved cookies before MainActivity opens. Two checkboxes persist the auto-login and
 * remember-password flags in CommonSP. With remembered credentials the fields are refilled, and if
 * auto-login is on the request is sent at once. When offline with both flags on, the saved user is
 * loaded and the screen goes straight to MainActivity.
 */
package com.jalnorio.college.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.BaseActivity;
import com.jalnorio.college.student.bean.UserInfo;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CommonSP;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.MyTextUtils;
import com.jalnorio.college.student.utils.StatusBarUtil;
import com.jalnorio.college.student.utils.StringUtil;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity {

	@Bind(R.id.username)
	EditText username;
	@Bind(R.id.password)
	EditText password;
	@Bind(R.id.confirmBt)
	Button confirmBt;
	@Bind(R.id.remember_psw_checkbox)
	CheckBox rememberPsw;
	@Bind(R.id.setting_auto_login_checkbox)
	CheckBox autoLogin;

	/**
	 * Both are refilled by the text watcher on every edit and read by login(), so login sends the
	 * trimmed field contents.
	 */
	private String passwordStr;
	private String usernameStr;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ButterKnife.bind(this);
		// 把状态栏颜色设置为透明
		StatusBarUtil.setTranslucent(this, 0);
		// initView may already send an auto-login request before the offline check below runs.
		initView();

		// Offline with both flags set, the stored user is loaded and the server is not contacted.
		if (!isNetworkConnected()) {
			if (CommonSP.getInstance().isAutoLogin()
					&& CommonSP.getInstance().isRememberPSW()) {
				userInfo = CookiesSP.getInstance().get();
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	private void initView() {
		// The button stays disabled until the watcher sees both fields filled.
		confirmBt.setEnabled(false);
		// The watchers are attached before the saved credentials are set below. setText therefore
		// triggers afterTextChanged, which fills usernameStr and passwordStr before the auto-login
		// call uses them.
		username.addTextChangedListener(textWatcher);
		password.addTextChangedListener(textWatcher);
		setOnClickListener(R.id.confirmBt, R.id.register);
		if (CommonSP.getInstance().isAutoLogin()) {
			autoLogin.setChecked(true);
		}
		if (CommonSP.getInstance().isRememberPSW()) {
			rememberPsw.setChecked(true);
			UserInfo userInfo = CookiesSP.getCookies();
			if (userInfo != null) {
				username.setText(userInfo.getUserName());
				username.setSelection(userInfo.getUserName().length());
				password.setText(userInfo.getPsw());
				username.clearFocus();
				password.clearFocus();
				// Auto-login sends the request without the progress dialog that the confirm button
				// shows.
				if (CommonSP.getInstance().isAutoLogin()) {
					login();
				}
			}
		}

		autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean isChecked) {
				if (isChecked) {
					CommonSP.getInstance().setAutoLogin(true);
				} else {
					CommonSP.getInstance().setAutoLogin(false);
				}
			}
		});

		rememberPsw
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							CommonSP.getInstance().setRememberPSW(true);
						} else {
							CommonSP.getInstance().setRememberPSW(false);
						}
					}
				});

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 500 from a started screen is passed back to this activity's caller and
		// closes this screen. The request code is not consulted.
		if (resultCode == 500) {
			setResult(500);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirmBt:
			passwordStr = password.getText().toString().trim();
			// The length is counted after trimming and must be 6 to 50 inclusive. For example,
			// "12345" (5 characters) only shows a toast and sends nothing.
			if (passwordStr.length() < 6 || passwordStr.length() > 50) {
				showToast("密码长度不正确");
			} else {
				DialogUtil.showProgressDialog(this, "登录中...");
				login();
			}
			break;
		case R.id.register:
			Intent intent = new Intent(this, RegisterActivity.class);
			// The result of the register screen arrives in onActivityResult.
			startActivityForResult(intent, 666);
			break;
		}

	}

	TextWatcher textWatcher = new TextWatcher() {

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
			usernameStr = username.getText().toString().trim();
			passwordStr = password.getText().toString().trim();
			// The button is enabled only when both trimmed values pass the emptiness check.
			if (StringUtil.isEmpty1(passwordStr)
					|| StringUtil.isEmpty1(usernameStr)) {
				confirmBt.setEnabled(false);
			} else {
				confirmBt.setEnabled(true);
			}
		}
	};
	private void login() {
		String url = HttpAgent.getBaseUrl(Api.LOGIN_URL);
		// Only the MD5 hex digest of the password bytes is sent. The plain password is kept in
		// passwordStr for saving below.
		final String md5Password = MyTextUtils.secretMd5HexStr(passwordStr.getBytes());
		RequestParams params = new RequestParams(this);
		params.addFormDataPart("password", md5Password);
		params.addFormDataPart("username", usernameStr);
		HttpRequest.post(url, params, new JsonHttpRequestCallback() {

			@Override
			protected void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);

				try {
					// The reply is nested: object.success holds the outcome and object.object
					// holds the user data. A missing key throws into the catch below, which shows
					// the generic failure toast.
					JSONObject object = jsonObject.getJSONObject("object");
					boolean isLogin = object.getBoolean("success");
					if (isLogin) {
						// Auto-login needs saved credentials, so it also turns remember-password
						// on.
						if (CommonSP.getInstance().isAutoLogin()) {
							CommonSP.getInstance().setRememberPSW(true);
						}
						JSONObject info = object.getJSONObject("object");
						String domianStr=info.getString("domain");
						// Only the part before the first dot is kept, so "school.edu.cn" becomes
						// "school". Without a dot the whole value is kept. The result is stored as
						// the user's domain name.
						int index=domianStr.indexOf(".");
						if (index >= 0) {
							domianStr=domianStr.substring(0, index);
						}
						UserInfo userInfo = HttpAgent.getGson().fromJson(
								info.toString(), UserInfo.class);
						userInfo.setDomianName(domianStr);
						// Only user type 1 proceeds. Type 0 and any other type get a message and
						// stay on this screen.
						if (userInfo.getUserType() == 1) {
							userInfo.setPsw(passwordStr);

							MyApplication.setUser(userInfo);
							CookiesSP.getInstance().save(userInfo);
							startActivity(MainActivity.class);
							finish();

						} else if (userInfo.getUserType() == 0) {
							showToast("您是管理员账号，请登陆电脑平台");
						} else {
							showToast("您正在使用是学生版本，请联系管理员下载老师版本");
						}

					} else {
						// Failure text depends on the server's tips: the wrong-credentials message
						// is shown as is, and any other tip is shown as the not-yet-in-a-class
						// message.
						if (object.getString("tips").contains("用户名或密码错误"))
							showToast("用户名或密码错误");
						else
							showToast("当前学生暂未加入班级，请先加入班级!");
					}

				} catch (Exception e) {
					e.printStackTrace();
					showToast("登录失败");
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

				// Runs after both success and failure and closes the progress dialog, including on
				// the auto-login path where none was opened.
				DialogUtil.closeProgressDialog();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}
}
