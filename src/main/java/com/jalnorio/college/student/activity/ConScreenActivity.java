package com.jalnorio.college.student.activity;

import android.os.Bundle;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.BaseActivity;

/**
 * isConScreen stays true from onCreate until onDestroy. getInstance returns null until an instance
 * is created and again after it is destroyed.
 */
public class ConScreenActivity extends BaseActivity {
    public static ConScreenActivity activity;
    public static boolean isConScreen=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_con_screen_activity);
        activity = this;
        isConScreen =true;
    }
    public static synchronized ConScreenActivity getInstance(){
        return activity;
    }

    /**
     * Back presses are swallowed, so this screen cannot be left with the back key.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isConScreen = false;
        if (activity == this) {
            activity = null;
        }
    }
}
