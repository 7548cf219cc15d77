/*
 * Shows the splash layout for two seconds through a CountDownTimer, then opens LoginActivity with
 * a fade transition and finishes. The tick callback does nothing. onDestroy cancels the timer so
 * that the login screen is not launched after this activity is gone.
 */
package com.jalnorio.college.student.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.BaseActivity;

public class SplashActivity extends BaseActivity {
	private CountDownTimer countDownTime;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		countDownTime = new CountDownTimer(2 * 1000, 1 * 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				startActivity(LoginActivity.class);
				// Build.VERSION.SDK is the API level as a string; the fade is applied only from
				// level 5 up.
				if (Integer.parseInt(Build.VERSION.SDK) >= 5)
				{
				    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
				finish();
			}
		};

		countDownTime.start();
	}

	@Override
	public void onDestroy() {
		// Cancelling here stops onFinish from starting LoginActivity if the splash is closed
		// early.
		if (countDownTime != null) {
			countDownTime.cancel();
		}
		super.onDestroy();
	}

}
