/*
 * Shows the no_quick_result layout and closes it five seconds after creation, or earlier when the
 * back view is tapped.
 */
package com.jalnorio.college.student.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;

public class NoQuickActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_quick_result);
        setOnClickListener(R.id.back);

        // 延时5秒后退出此界面
        Handler handler = new Handler();
        // The runnable is posted to the main thread that created the handler and calls finish
        // after 5000 ms, even if back was already tapped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 5000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.back:
                finish();
                break;

        }
    }
}
