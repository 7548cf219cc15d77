/*
 * Shows the name of the user passed as the 'member' extra, then closes after four seconds, or as
 * soon as the back button or the click layout is tapped.
 */
package com.jalnorio.college.student.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.BaseActivity;
import com.jalnorio.college.student.websocket.user;

public class RollResultActivity extends BaseActivity {

	@Bind(R.id.result_tv)
	TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roll_result);
		ButterKnife.bind(this);

		// With no member extra, the text keeps its layout default.
		user member = (user) getIntent().getSerializableExtra("member");
		if (member != null)
			result.setText(member.getName());

		setOnClickListener(R.id.back,R.id.click_layout);

		// 4秒后自动关闭
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				RollResultActivity.this.finish();
			}
		}, 4000);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.click_layout:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding clears the bound view reference once the screen is destroyed.
		ButterKnife.unbind(this);
	}
}
